/*
 * Wraps three referral-code calls to the ApiKtaxi.ICodigoReferido service: looking up a code,
 * registering one for an owner, and listing a client's codes. Each method builds the service from
 * the inherited retrofit instance, enqueues the call and returns at once, so results arrive only
 * through the listener passed in. Every call appends VariablesGlobales.NUM_ID_APLICATIVO as its
 * last argument. Each listener interface pairs an onSuccess taking the parsed body with a
 * no-argument onException, and each request ends in exactly one of the two.
 */
package com.solnevel.conductor.presentador;

import android.util.Log;

import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.modelo.ResponseListarCodigosReferido;
import com.solnevel.conductor.modelo.Respuesta;
import com.solnevel.conductor.modelo.RespuestaConsultarCodigoReferido;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CanjearCodigoReferidoRequest extends Presenter {

    private final static String TAG = CanjearCodigoReferidoRequest.class.getName();

    /**
     * Sent as the first argument of listarCodigos and not used anywhere else here; the value is
     * fixed at 2 for every instance.
     */
    public final int TIPO_CLIENTE = 2;

    /**
     * Looks up a code. Retrofit leaves body() null for non-2xx responses, so HTTP errors and empty
     * bodies both reach onException rather than onSuccess.
     */
    public void consultarCodigo(String codigo, final CodigoReferidoConsultaListerner validarListerner) {
        ApiKtaxi.ICodigoReferido httpServis = retrofit.create(ApiKtaxi.ICodigoReferido.class);
        final Call<RespuestaConsultarCodigoReferido> call = httpServis.consultar(codigo, VariablesGlobales.NUM_ID_APLICATIVO);
        call.enqueue(new Callback<RespuestaConsultarCodigoReferido>() {
            @Override
            public void onResponse(Call<RespuestaConsultarCodigoReferido> call, Response<RespuestaConsultarCodigoReferido> response) {
                RespuestaConsultarCodigoReferido respuestaValidarTelefono = response.body();
                if (respuestaValidarTelefono != null) {
                    validarListerner.onSuccess(respuestaValidarTelefono);
                } else {
                    validarListerner.onException();
                }
            }

            @Override
            public void onFailure(Call<RespuestaConsultarCodigoReferido> call, Throwable e) {
                // Network errors and body conversion errors both arrive here with the throwable
                // dropped, so the listener cannot tell them apart from a null body.
                validarListerner.onException();
            }
        });

    }


    /**
     * Registers idCodigo against idPropietario. onSuccess means only that a Respuesta body came
     * back, whatever it says, so the listener has to inspect it to learn whether the server
     * accepted the code.
     */
    public void registrarCodigo(int idPropietario, int idCodigo, final CodigoReferidoListerner validarListerner) {
        ApiKtaxi.ICodigoReferido httpServis = retrofit.create(ApiKtaxi.ICodigoReferido.class);
        final Call<Respuesta> call = httpServis.registrar(idPropietario, idCodigo, VariablesGlobales.NUM_ID_APLICATIVO);
        call.enqueue(new Callback<Respuesta>() {
            @Override
            public void onResponse(Call<Respuesta> call, Response<Respuesta> response) {
                Respuesta respuestaValidarTelefono = response.body();
                if (respuestaValidarTelefono != null) {
                    validarListerner.onSuccess(respuestaValidarTelefono);
                } else {
                    validarListerner.onException();
                }
            }

            @Override
            public void onFailure(Call<Respuesta> call, Throwable e) {
                validarListerner.onException();
            }
        });

    }

    /**
     * Lists the codes for idCliente, always sending TIPO_CLIENTE as the type, with the same
     * null-body and failure handling as the other two methods.
     */
    public void listarCodigos(int idCliente, final ListarCodigoReferidoListerner listarCodigoReferidoListerner) {
        ApiKtaxi.ICodigoReferido httpServis = retrofit.create(ApiKtaxi.ICodigoReferido.class);
        final Call<ResponseListarCodigosReferido> call = httpServis.listarCodigos(TIPO_CLIENTE, idCliente, VariablesGlobales.NUM_ID_APLICATIVO);
        call.enqueue(new Callback<ResponseListarCodigosReferido>() {
            @Override
            public void onResponse(Call<ResponseListarCodigosReferido> call, Response<ResponseListarCodigosReferido> response) {
                ResponseListarCodigosReferido respuestaValidarTelefono = response.body();
                if (respuestaValidarTelefono != null) {
                    // Logs the whole reply at error level before handing it on, so toString() runs
                    // on every successful response.
                    Log.e(TAG, "onResponse: ResponseListarCodigosReferido" + respuestaValidarTelefono.toString());
                    listarCodigoReferidoListerner.onSuccess(respuestaValidarTelefono);
                } else {
                    listarCodigoReferidoListerner.onException();
                }
            }

            @Override
            public void onFailure(Call<ResponseListarCodigosReferido> call, Throwable e) {
                listarCodigoReferidoListerner.onException();
            }
        });

    }

    /**
     * Callback for consultarCodigo; the other two interfaces follow the same shape for
     * registrarCodigo and listarCodigos.
     */
    public interface CodigoReferidoConsultaListerner {
        void onSuccess(RespuestaConsultarCodigoReferido respuesta);

        void onException();
    }

    public interface CodigoReferidoListerner {
        void onSuccess(Respuesta respuesta);

        void onException();
    }

    public interface ListarCodigoReferidoListerner {
        void onSuccess(ResponseListarCodigosReferido respuesta);

        void onException();
    }
}
