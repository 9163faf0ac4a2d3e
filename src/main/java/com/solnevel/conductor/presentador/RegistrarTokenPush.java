/*
 * Sends the device's push token to the server, either for a signed-in user or anonymously,
 * together with a request signature, the last known position and device and network details. Both
 * public methods build the same time-based hashes, read the position through localizacionActual
 * and enqueue an asynchronous call on the inherited retrofit instance. Replies are only logged,
 * except that a successful first registration marks the token as sent in a shared preference.
 */
package com.solnevel.conductor.presentador;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v13.app.ActivityCompat;
import android.util.Log;

import com.solnevel.conductor.extras.MetodosValidacion;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.ApiKtaxi;

import java.io.IOException;
import java.util.Random;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrarTokenPush extends Presenter{
    private static final String TAG = RegistrarTokenPush.class.getName();
    private Utilidades utilidades = new Utilidades();
    /**
     * Used for the IMEI, version, network and GPS lookups, for localizacionActual and for the
     * preference write after a successful registration.
     */
    private Context context;

    public RegistrarTokenPush(Context context) {
        this.context = context;
    }

    /**
     * isRefresh decides whether a successful reply records the sent flag: only a first
     * registration (false) writes it, and a refresh leaves the preference as it is.
     */
    public void registrarToken(int idUsuario, String token, final boolean isRefresh){
        String time = utilidades.getTimeStanD();

        // hash is the SHA-256 of the timestamp followed by the MD5 of the IMEI, and the extra
        // value sent beside it is the MD5 of time + hash + time. Both change with each timestamp,
        // and the same time value travels with them.
        String hash = utilidades.SHA256(time + MetodosValidacion.MD5(utilidades.getImei(context)));
        // Coordinates stay 0, 0 when localizacionActual gives null, which happens without location
        // permission or without any cached fix.
        double latitud = 0, longitud = 0;
        if (localizacionActual() != null){
            latitud = localizacionActual().getLatitude();
            longitud = localizacionActual().getLongitude();
        }
        retrofit.create(ApiKtaxi.OnRegistrarTokenPush.class).registrar_token(idUsuario,
                utilidades.getImei(context), hash, MetodosValidacion.MD5(time + hash + time),
                time, token, latitud, longitud, utilidades.obtenerVersion(context),
                utilidades.obtenerVersionSo(), utilidades.getDeviceName(),
                utilidades.getDeviceName(), utilidades.getTipoRed(context), utilidades.statusGPS(context),
                utilidades.getConnectivityStatus(context),
                utilidades.getNameOperator(context))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only an exact 200 counts as success; any other code, including other 2xx
                        // codes, is logged and nothing is stored.
                        if (response.code() == 200){
                            try {
                                // string() consumes the body and is what can throw the IOException
                                // caught below; if it throws, the flag that follows is not written
                                // either.
                                Log.e(TAG, "onResponse registrarToken: " + response.body().string());
                                if (!isRefresh){
                                    // Records in the private preference file estado_firebase that
                                    // the token reached the server; a refresh skips this write.
                                    context.getSharedPreferences("estado_firebase", Context.MODE_PRIVATE).edit()
                                            .putBoolean("key_firebase_enviado", true).apply();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else {
                            Log.e(TAG, "onResponse registrarToken: " +  response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or conversion failures are only logged; nothing is retried and
                        // the sent flag stays unchanged.
                        Log.e(TAG, "onFailure registrarToken: ", t);
                    }
                });
    }

    /**
     * Same request and signature as registrarToken, but with no user id and no preference write on
     * success.
     */
    public void registrarTokenAnonimo(String token){
        String time = utilidades.getTimeStanD();
        String hash = utilidades.SHA256(time + MetodosValidacion.MD5(utilidades.getImei(context)));
        double latitud = 0, longitud = 0;
        if (localizacionActual() != null){
            latitud = localizacionActual().getLatitude();
            longitud = localizacionActual().getLongitude();
        }
        // nextInt(100) gives a value from 0 to 99, which takes the place of the user id in the
        // anonymous call.
        int random = new Random().nextInt(100);
        retrofit.create(ApiKtaxi.OnRegistrarTokenPush.class).registrar_token_anonimo(random,
                utilidades.getImei(context), hash, MetodosValidacion.MD5(time + hash + time), time, token,
                latitud, longitud, utilidades.obtenerVersion(context), utilidades.obtenerVersionSo(),
                utilidades.getDeviceName(), utilidades.getDeviceName(), utilidades.getTipoRed(context), utilidades.statusGPS(context),
                utilidades.getConnectivityStatus(context), utilidades.getNameOperator(context)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200){
                    try {
                        Log.e(TAG, "onResponse registrarTokenAnonimo: " + response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    Log.e(TAG, "onResponse registrarTokenAnonimo: " +  response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "onFailure registrarTokenAnonimo: ", t);
            }
        });
    }

    /**
     * Returns null when neither fine nor coarse location permission is granted. Otherwise it
     * returns the last cached fix, first from GPS and then from the network provider, and that fix
     * may itself be null. It never asks for a new fix.
     */
    public Location localizacionActual(){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }else {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null){
                return location;
            }else {
                return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }
}
