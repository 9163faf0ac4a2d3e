/*
 * Fetches the owner's request history and purchase history from the server in two shapes: a record
 * count, per year and month or overall, and one page of items for a year and month. Every method
 * first calls cambioIpPresenter with VariablesGlobales.IP_SERVICIOS_SOCKET, then builds its
 * service from the inherited retrofit instance and enqueues the call, returning immediately. All
 * results go to the single OnComunicacionHistorial given to the constructor. Counts are read from
 * the "registros" field of a JSON body and reported as -1 on any failure. Item lists fail as null
 * with year and month set to 0.
 */
package com.solnevel.conductor.presentador;

import android.util.Log;

import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionHistorial;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistorialModificado extends Presenter {

    private static final String TAG = HistorialModificado.class.getName();
    /**
     * Receives every result. It is set once in the constructor and used without a null check, so
     * it must not be null.
     */
    private OnComunicacionHistorial onComunicacionHistorial;

    Call<ResponseBody> call;

    public HistorialModificado(OnComunicacionHistorial onComunicacionHistorial) {
        this.onComunicacionHistorial = onComunicacionHistorial;
    }

    /**
     * Counts requests for one year and month. anio and mes are final so the callbacks can echo
     * them back, which lets the listener match a reply to the month it asked for when several
     * requests are in flight. Example: a 200 reply {"registros": 12} gives
     * respuestaCuantosPorAnioMes(12, anio, mes).
     */
    public void cuantosPorAnioMes(int idPropietario, final int anio, final int mes, int idFlota) {
        // Called before retrofit.create on every request in this class, so anything it changes is
        // in place when the service is built.
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);
        ApiKtaxi.HistoialSolicitudesCliente request = retrofit.create(ApiKtaxi.HistoialSolicitudesCliente.class);
        Call<ResponseBody> call = request.cuantosPorAnioMes(idPropietario, anio, mes, idFlota);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 is parsed. Any other code, including other 2xx codes, reports
                // -1.
                if (response.code() == 200) {
                    try {
                        // body().string() reads the stream once. A read error or text that is not
                        // a JSON object goes to the catch and reports -1. getInt also accepts a
                        // numeric string such as "7", but a non-numeric value throws and reports
                        // -1.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // A valid JSON object without "registros" also yields -1, so the listener
                        // cannot tell a missing field from a network or parse error.
                        if (jsonObject.has("registros"))
                            onComunicacionHistorial.respuestaCuantosPorAnioMes(jsonObject.getInt("registros"), anio, mes);// cuantos se obtuvo
                        else
                            onComunicacionHistorial.respuestaCuantosPorAnioMes(-1, anio, mes);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        onComunicacionHistorial.respuestaCuantosPorAnioMes(-1, anio, mes);
                    }
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                    onComunicacionHistorial.respuestaCuantosPorAnioMes(-1, anio, mes);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The throwable is logged, then the listener gets -1 like every other failure
                // path.
                Log.e(TAG, "onFailure: ", t);
                onComunicacionHistorial.respuestaCuantosPorAnioMes(-1, anio, mes);
            }

        });
    }

    /**
     * Fetches page pagina of cantidadPaginacion items for the month. On 200 the parsed list goes
     * to the listener unchecked, with anio and mes echoed. On any other status or a failure, it
     * gets null with 0 and 0, so callers should test the list for null before trusting the month
     * values.
     */
    public void obtenerPorAnioMes(int idPropietario, final int anio, final int mes, int pagina, int cantidadPaginacion, int idFlota) {
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);
        ApiKtaxi.HistoialSolicitudesCliente request = retrofit.create(ApiKtaxi.HistoialSolicitudesCliente.class);
        Call<ArrayList<ItemHistorialSolicitud>> call = request.obtenerPorAnioMes(idPropietario, anio, mes, pagina, cantidadPaginacion, idFlota);
        call.enqueue(new Callback<ArrayList<ItemHistorialSolicitud>>() {
            @Override
            public void onResponse(Call<ArrayList<ItemHistorialSolicitud>> call, Response<ArrayList<ItemHistorialSolicitud>> response) {
                if (response.code() == 200) {
                    ArrayList<ItemHistorialSolicitud> listaSolicitudes = response.body();
                    onComunicacionHistorial.respuestaObtenerPorAnioMes(listaSolicitudes, anio, mes);
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                    onComunicacionHistorial.respuestaObtenerPorAnioMes(null, 0, 0);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ItemHistorialSolicitud>> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                onComunicacionHistorial.respuestaObtenerPorAnioMes(null, 0, 0);
            }
        });
    }

    /**
     * Total request count across all months from OnHistorial.historialCuantos. Parsing matches
     * cuantosPorAnioMes, but there is no month to echo, and bad status codes and failures are not
     * logged.
     */
    public void obtenerCuantosTotal(int idPropietario) {
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);
        ApiKtaxi.OnHistorial onHistorial = retrofit.create(ApiKtaxi.OnHistorial.class);
        Call<ResponseBody> call = onHistorial.historialCuantos(idPropietario);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.has("registros"))
                            onComunicacionHistorial.totalHistoricoSolicitud(jsonObject.getInt("registros"));
                        else
                            onComunicacionHistorial.totalHistoricoSolicitud(-1);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        onComunicacionHistorial.totalHistoricoSolicitud(-1);
                    }
                } else {
                    onComunicacionHistorial.totalHistoricoSolicitud(-1);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComunicacionHistorial.totalHistoricoSolicitud(-1);
            }
        });
    }

    /**
     * Purchase-history counterpart of cuantosPorAnioMes. It calls obtenerCuantosHistorialCompras
     * and reports through respuestaCuantosPorAnioMesCompras, echoing anio and mes and sending -1
     * on every failure path.
     */
    public void cuantosPorAnioMesCompras(int idPropietario, final int anio, final int mes, int idFlota) {
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);
        ApiKtaxi.HistoialSolicitudesCliente request = retrofit.create(ApiKtaxi.HistoialSolicitudesCliente.class);
        Call<ResponseBody> call = request.obtenerCuantosHistorialCompras(idPropietario, anio, mes, idFlota);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.has("registros"))
                            onComunicacionHistorial.respuestaCuantosPorAnioMesCompras(jsonObject.getInt("registros"), anio, mes);// cuantos se obtuvo
                        else
                            onComunicacionHistorial.respuestaCuantosPorAnioMesCompras(-1, anio, mes);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        onComunicacionHistorial.respuestaCuantosPorAnioMesCompras(-1, anio, mes);
                    }
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                    onComunicacionHistorial.respuestaCuantosPorAnioMesCompras(-1, anio, mes);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                onComunicacionHistorial.respuestaCuantosPorAnioMesCompras(-1, anio, mes);
            }

        });
    }

    /**
     * Purchase-history counterpart of obtenerPorAnioMes. On 200 the ItemHistorialCompras list is
     * passed on as received; otherwise the listener gets null with year and month 0.
     */
    public void obtenerPorAnioMesCompras(int idPropietario, final int anio, final int mes, int pagina, int cantidadPaginacion, int idFlota) {
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);
        ApiKtaxi.HistoialSolicitudesCliente request = retrofit.create(ApiKtaxi.HistoialSolicitudesCliente.class);
        Call<ArrayList<ItemHistorialCompras>> call = request.obtenerPorAnioMesCompras(idPropietario, anio, mes, pagina, cantidadPaginacion, idFlota);
        call.enqueue(new Callback<ArrayList<ItemHistorialCompras>>() {
            @Override
            public void onResponse(Call<ArrayList<ItemHistorialCompras>> call, Response<ArrayList<ItemHistorialCompras>> response) {
                if (response.code() == 200) {
                    ArrayList<ItemHistorialCompras> listaSolicitudes = response.body();
                    onComunicacionHistorial.respuestaObtenerPorAnioMesCompras(listaSolicitudes, anio, mes);
                } else {
                    Log.e(TAG, "onResponse: " + response.code());
                    onComunicacionHistorial.respuestaObtenerPorAnioMesCompras(null, 0, 0);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ItemHistorialCompras>> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                onComunicacionHistorial.respuestaObtenerPorAnioMesCompras(null, 0, 0);
            }
        });
    }

    /**
     * Overall purchase count via historialCuantosCompras. Like obtenerCuantosTotal, it reports -1
     * without logging for non-200 codes and network failures.
     */
    public void obtenerCuantosTotalCompras(int idPropietario) {
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);
        ApiKtaxi.OnHistorial onHistorial = retrofit.create(ApiKtaxi.OnHistorial.class);
        Call<ResponseBody> call = onHistorial.historialCuantosCompras(idPropietario);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.has("registros"))
                            onComunicacionHistorial.totalHistoricoSolicitudCompras(jsonObject.getInt("registros"));
                        else
                            onComunicacionHistorial.totalHistoricoSolicitudCompras(-1);
                    } catch (IOException | JSONException e) {
                        // Covers a failed body read, malformed JSON and a "registros" value that
                        // cannot be read as an integer.
                        e.printStackTrace();
                        onComunicacionHistorial.totalHistoricoSolicitudCompras(-1);
                    }
                } else {
                    onComunicacionHistorial.totalHistoricoSolicitudCompras(-1);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComunicacionHistorial.totalHistoricoSolicitudCompras(-1);
            }
        });
    }

}
