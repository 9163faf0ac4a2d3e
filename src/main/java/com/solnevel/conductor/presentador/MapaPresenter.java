/*
 * Sends the start and end of a taximeter ride through the inherited retrofit instance. The start's
 * callback keeps the idCarrera it receives, so a later finalizarTaximetro can be given that id.
 * Neither call reports back to a listener; failures are only logged, so a failed start leaves the
 * stored id unchanged. The constructor's context is kept for that preference write.
 */
package com.solnevel.conductor.presentador;

import android.content.Context;
import android.util.Log;

import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionMapa;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tells the backend when a taximeter ride starts and finishes. The start's answer carries the id
 * of the ride, kept as "parametroTaximetroTemporal" in the button-state preferences until the
 * ride's data is sent with finalizarTaximetro.
 */
public class MapaPresenter extends Presenter {

    private static final String TAG = MapaPresenter.class.getName();

    private OnComunicacionMapa onComunicacionMapa;
    /**
     * Needed after the request returns to open the "estado_boton" preferences; the same context
     * lives as long as this presenter.
     */
    private Context context;

    public MapaPresenter(OnComunicacionMapa onComunicacionMapa, Context context) {
        this.onComunicacionMapa = onComunicacionMapa;
        this.context = context;
    }

    /**
     * @param tipo 1 ride of a request (idSolicitud), 2 ride taken in the street (idSolicitud 0).
     */
    public void iniciarTaximetro(int tipo, int idSolicitud, double latitud, double longitud, int idUsuario, int idVehiculo) {
        // Sends tipo with a matching idSolicitud: for example tipo 2 goes with idSolicitud 0.
        // Nothing here enforces that pairing.
        retrofit.create(ApiKtaxi.OnTaximetro.class).iniciarTaximetro(tipo, idSolicitud, latitud, longitud, idUsuario, idVehiculo)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Both the status and a non-null body are checked before reading, so an
                        // empty 200 is logged as its code.
                        if (response.code() == 200 && response.body() != null) {
                            try {
                                JSONObject object = new JSONObject(response.body().string());
                                // getInt throws JSONException when "en" is missing, which the
                                // catch below logs.
                                if (object.getInt("en") == 1) {
                                    // apply writes in the background and replaces any id stored by
                                    // an earlier start. A missing "idCarrera" throws before the
                                    // write, so nothing is stored.
                                    context.getSharedPreferences("estado_boton", Context.MODE_PRIVATE).edit()
                                            .putInt("parametroTaximetroTemporal", object.getInt("idCarrera")).apply();
                                } else {
                                    // optString returns "" when "m" is absent, so the log line
                                    // still prints.
                                    Log.e(TAG, "iniciarTaximetro: " + object.optString("m"));
                                }
                            } catch (IOException | JSONException e) {
                                Log.e(TAG, "iniciarTaximetro: ", e);
                            }
                        } else {
                            // Non-200 statuses, and a 200 with no body, only leave a log; the
                            // preference is not touched.
                            Log.e(TAG, "iniciarTaximetro: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e(TAG, "iniciarTaximetro: ", t);
                    }
                });
    }

    /**
     * The money totals travel as doubles, and the timing and distance parts as strings passed
     * through unchanged. idCarrera is the caller's to give, usually the stored start id.
     */
    public void finalizarTaximetro(int idCarrera, int idSolicitud, double latitud, double longitud, double totalCarrera,
                                   double totalCobrado, String horaInicio, String horaFin, String tarifaArranque,
                                   String tiempoTotal, String tiempoEspera, String valorTiempo,
                                   String distanciaRecorrida, String valorDistancia) {
        retrofit.create(ApiKtaxi.OnTaximetro.class).finalizarTaximetro(idCarrera, idSolicitud, latitud, longitud,
                totalCarrera, totalCobrado, horaInicio, horaFin, tarifaArranque, tiempoTotal, tiempoEspera,
                valorTiempo, distanciaRecorrida, valorDistancia)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only failures are noticed; a 200 answer's body is ignored, and nothing
                        // is cleared or retried here.
                        if (response.code() != 200) {
                            Log.e(TAG, "finalizarTaximetro: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network errors leave just a log; the caller is never told the ride's
                        // data did not reach the backend.
                        Log.e(TAG, "finalizarTaximetro: ", t);
                    }
                });
    }
}
