/*
 * A two-step request: obtenerPublicidad fetches the ad's description, and only for an enabled
 * video or GIF does descargarRecurso fetch the resource itself. The resource is saved, and its
 * local path is attached to the same RespuestaPublicidad before the listener gets it. Each path
 * ends in one call to respuesta, delivered on the main thread through Presenter's executor.
 */
package com.solnevel.conductor.presentador;

import android.content.Context;
import android.util.Log;

import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.wigets.modelo.RespuestaPublicidad;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the backend for the ad of a place of the app. A video (tipo 1) or GIF (tipo 3) is
 * downloaded first and its local path set in the answer; an image (tipo 2) is shown from its URL.
 */
public class PublicidadPresenter extends Presenter {

    private static final String TAG = PublicidadPresenter.class.getName();

    /**
     * The listener gets one answer per request: the ad, or null when there is none to be had.
     */
    public void getPublicidad(int idAplicativo, int idCiudad, int clasificacion, int canal, int idVehiculo, int idUsuario,
                              final OnComunicacionComponentePublicitario onComunicacionComponentePublicitario, Context context) {
        retrofit.create(ApiKtaxi.OnPublicidad.class).obtenerPublicidad(idAplicativo, idCiudad, clasificacion, canal, idVehiculo, idUsuario)
                .enqueue(new Callback<RespuestaPublicidad>() {
                    @Override
                    public void onResponse(Call<RespuestaPublicidad> call, Response<RespuestaPublicidad> response) {
                        // A code other than 200 is treated like no ad.
                        RespuestaPublicidad respuestaPublicidad = response.code() == 200 ? response.body() : null;
                        // Only an enabled answer (getEn() 1) with a resource of tipo 1 or 3 is
                        // downloaded. Anything else, including a disabled answer or tipo 2, is
                        // passed on as it came, so the listener may get a non-null answer whose en
                        // is not 1.
                        if (respuestaPublicidad != null && respuestaPublicidad.getEn() == 1 && respuestaPublicidad.getB() != null
                                && (respuestaPublicidad.getB().getTipo() == 1 || respuestaPublicidad.getB().getTipo() == 3)) {
                            // The listener is not called here; it hears from the download's
                            // callback instead.
                            descargarRecurso(respuestaPublicidad, onComunicacionComponentePublicitario);
                        } else {
                            onComunicacionComponentePublicitario.respuesta(respuestaPublicidad);
                        }
                    }

                    @Override
                    public void onFailure(Call<RespuestaPublicidad> call, Throwable t) {
                        Log.e(TAG, "getPublicidad: ", t);
                        onComunicacionComponentePublicitario.respuesta(null);
                    }
                });
    }

    private void descargarRecurso(final RespuestaPublicidad respuestaPublicidad,
                                  final OnComunicacionComponentePublicitario onComunicacionComponentePublicitario) {
        // getRecurso() is handed to the API as the download's address; the check in getPublicidad
        // guarantees getB() is not null here.
        retrofit.create(ApiKtaxi.OnPublicidad.class).descargarRecurso(respuestaPublicidad.getB().getRecurso())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String ruta = null;
                        if (response.code() == 200 && response.body() != null) {
                            // writeResponseBodyToDisk is given the tipo, and a null path from it
                            // is handled like a failed download.
                            ruta = new Utilidades().writeResponseBodyToDisk(response.body(), respuestaPublicidad.getB().getTipo());
                        }
                        if (ruta != null) {
                            // The answer object from getPublicidad is changed in place, so the
                            // listener gets the description together with its local path.
                            respuestaPublicidad.setRutaRecurso(ruta);
                            onComunicacionComponentePublicitario.respuesta(respuestaPublicidad);
                        } else {
                            Log.e(TAG, "descargarRecurso: " + response.code());
                            // A failed download drops the whole ad rather than passing it on
                            // without its file.
                            onComunicacionComponentePublicitario.respuesta(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e(TAG, "descargarRecurso: ", t);
                        onComunicacionComponentePublicitario.respuesta(null);
                    }
                });
    }

    /**
     * Passed per request to getPublicidad rather than kept in a field, so each request answers its
     * own caller.
     */
    public interface OnComunicacionComponentePublicitario {
        void respuesta(RespuestaPublicidad respuestaPublicidad);
    }
}
