/*
 * Each public method sends one request to the payments API through the Retrofit client inherited
 * from Presenter. The result goes to the OnComunicacionRegistroPago given at construction, through
 * that method's own callback, on the main thread. The callback gets null for a failed call, a code
 * other than 200, or an unreadable body. registrar_tikect takes the urlImagen that uploadImagen
 * reports, so the upload has to finish before the ticket can name its image. Besides the listener
 * and the upload address, the class keeps no state between calls.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionRegistroPago;
import com.solnevel.conductor.modelo.EntidadFinanciera;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a bank deposit that pays the driver's debts: the banks, the payment, the receipt's
 * image and its ticket. The String answers are the server's JSON, or null when the request failed.
 */
public class PresentadorRegistrarPago extends Presenter {

    private OnComunicacionRegistroPago onComunicacionRegistroPago;
    /**
     * Set only by the two-argument constructor; uploadImagen sends the image to this address, so a
     * presenter built with the listener alone has none to send to.
     */
    private String url;

    public PresentadorRegistrarPago(OnComunicacionRegistroPago onComunicacionRegistroPago) {
        this.onComunicacionRegistroPago = onComunicacionRegistroPago;
    }

    /**
     * @param url full address of the file service's upload; its path is used on
     *            VariablesGlobales.IP_ARCHIVOS.
     */
    public PresentadorRegistrarPago(String url, OnComunicacionRegistroPago onComunicacionRegistroPago) {
        this(onComunicacionRegistroPago);
        // Only the path of the given address is kept, without its leading slash, and it is
        // resolved as relative to IP_ARCHIVOS. For example, a path of /x/subir becomes x/subir
        // under IP_ARCHIVOS's directory, and the given host is dropped. If IP_ARCHIVOS does not
        // end in a slash, its last segment is replaced. HttpUrl.get throws
        // IllegalArgumentException when either address is not a valid http or https URL.
        this.url = HttpUrl.get(VariablesGlobales.IP_ARCHIVOS).resolve(HttpUrl.get(url).encodedPath().substring(1)).toString();
    }

    public void getListarEntidades(int idAplicativo, int idCiudad, int idUsuario) {
        retrofit.create(ApiKtaxi.OnPagos.class).listar_entidades(idAplicativo, idCiudad, idUsuario).enqueue(new Callback<EntidadFinanciera>() {
            @Override
            public void onResponse(Call<EntidadFinanciera> call, Response<EntidadFinanciera> response) {
                // Only a 200 passes the parsed body on; every other code, including other 2xx
                // codes, gives null.
                onComunicacionRegistroPago.respuestaEntidadFinanciera(response.code() == 200 ? response.body() : null);
            }

            @Override
            public void onFailure(Call<EntidadFinanciera> call, Throwable t) {
                onComunicacionRegistroPago.respuestaEntidadFinanciera(null);
            }
        });
    }

    public void registrar_pago(int idAplicativo, int idCiudad, String numeroTicket, int idUsuario, int idEntidad,
                               double montoDescuento, double impuestos, double montoPago, String listaIdPago,
                               String listaMeses, String listaMora, String listaMoraImpuesto, String listaDescuento,
                               String listaPago) {
        retrofit.create(ApiKtaxi.OnPagos.class).registrar_pago(idAplicativo, idCiudad, numeroTicket, idUsuario, idEntidad,
                montoDescuento, impuestos, montoPago, listaIdPago, listaMeses, listaMora, listaMoraImpuesto,
                listaDescuento, listaPago).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // texto gives the raw JSON text of a 200 answer, or null, and that text is passed
                // on unparsed.
                onComunicacionRegistroPago.respuestaRegistrarpago(texto(response));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComunicacionRegistroPago.respuestaRegistrarpago(null);
            }
        });
    }

    /**
     * Sends the image file to the file service under nombreArchivo; the answer carries the
     * image's address in "url".
     */
    public void uploadImagen(String rutaArchivo, String nombreArchivo) {
        String archivo;
        // The whole file is read into memory and Base64-encoded before the request, and
        // try-with-resources closes the source on both paths.
        try (BufferedSource source = Okio.buffer(Okio.source(new File(rutaArchivo)))) {
            archivo = source.readByteString().base64();
        } catch (IOException e) {
            // A missing or unreadable file reports (null, null) at once, on the caller's thread,
            // and no request is made.
            onComunicacionRegistroPago.respuestaEnviarImagen(null, null);
            return;
        }
        retrofit.create(ApiKtaxi.OnPagos.class).subir_tikect(url, nombreArchivo, archivo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = texto(response);
                String urlImagen = null;
                try {
                    // optString with a null fallback leaves urlImagen null when the answer has no
                    // url key, while the raw answer is still passed on.
                    urlImagen = result == null ? null : new JSONObject(result).optString("url", null);
                } catch (JSONException e) {
                    // A body that is not a JSON object is reported as (null, null), the same as a
                    // failed call.
                    result = null;
                }
                onComunicacionRegistroPago.respuestaEnviarImagen(result, urlImagen);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComunicacionRegistroPago.respuestaEnviarImagen(null, null);
            }
        });
    }

    public void registrar_tikect(int idEntidadRegistro, String numeroTicket, String urlImagen, double montoPago,
                                 String placa, String nombreCompleto) {
        retrofit.create(ApiKtaxi.OnPagos.class).registrar_tikect(idEntidadRegistro, numeroTicket, urlImagen, montoPago,
                placa, nombreCompleto).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                onComunicacionRegistroPago.respuestaRegistrarTicket(texto(response));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                onComunicacionRegistroPago.respuestaRegistrarTicket(null);
            }
        });
    }

    /** The body of a 200 answer, else null. */
    private static String texto(Response<ResponseBody> response) {
        // Any code other than 200 counts as failure, so a 201 or 204 also gives null.
        if (response.code() != 200) {
            return null;
        }
        try {
            // string() reads the whole body and closes it; an IOException while reading gives
            // null.
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
