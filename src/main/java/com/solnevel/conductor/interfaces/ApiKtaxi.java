package com.solnevel.conductor.interfaces;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's REST services.
 */
public interface ApiKtaxi {

    interface OnIniciarSesion {
        @FormUrlEncoded
        @POST("conductor/iniciar_sesion")
        Call<ResponseBody> iniciarSesion(@Field("usuario") String usuario, @Field("clave") String clave,
                                         @Field("idAplicativo") int idAplicativo);
    }
}
