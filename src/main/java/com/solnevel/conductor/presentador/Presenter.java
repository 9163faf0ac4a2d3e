/*
 * The Retrofit client is built in the constructor, before any subclass field is set, so every
 * subclass method can create its API interfaces from retrofit. All of them share its base URL, its
 * Gson converter and its main-thread callbacks.
 */
package com.solnevel.conductor.presentador;

import android.os.Handler;
import android.os.Looper;

import com.solnevel.conductor.extras.VariablesGlobales;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the presenters: holds the Retrofit client of the backend, with Gson for the bodies.
 */
public class Presenter {

    protected Retrofit retrofit;

    public Presenter() {
        // Every presenter builds its own client pointed at IP_SERVICIOS.
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS);
    }

    /**
     * Points the client at another host; the base URL must end with "/". Answers are handed to
     * the listeners on the main thread.
     */
    protected void cambioIpPresenter(String ip) {
        // Replacing the field affects only the interfaces created afterwards; the subclasses call
        // retrofit.create on every request, so each request uses the current host.
        retrofit = new Retrofit.Builder()
                .baseUrl(ip)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
