/*
 * Gives every screen that talks to the dispatch server the same setup. onCreate opens the shared
 * preference files, then starts and binds ServicioSockets. The binding callback stores the
 * service, sets mBound and calls the conexionCompleta hook, and onDestroy unbinds. Subclasses
 * override conexionCompleta to use servicioSocket; registrarAcitvityServer does nothing until
 * then.
 */
package com.solnevel.conductor.vista;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.service.ServicioSockets;

/**
 * Base of the screens that talk to the dispatch server: it starts and binds ServicioSockets and
 * calls conexionCompleta() once the service is bound.
 */
public abstract class BaseConexionService extends AppCompatActivity {

    protected ServicioSockets servicioSocket;
    /**
     * True only from onServiceConnected until onServiceDisconnected or onDestroy; it guards both
     * registration and unbinding.
     */
    protected boolean mBound;
    /** "estadoBoton" (true = free) and "parametroTaximetroTemporal". */
    protected SharedPreferences spEstadobtn;
    /** The app's settings: "configuracionEstiloMapa", "configuracionPantalla", "configuracionTaximetro". */
    protected SharedPreferences spConfiguracionApp;
    protected SharedPreferences spLogin;
    protected SharedPreferences spParametrosConfiguracion;
    protected Utilidades utilidades;

    private final ServiceConnection conexion = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            servicioSocket = ((ServicioSockets.LocalBinder) service).getService();
            mBound = true;
            conexionCompleta();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // servicioSocket keeps its last value here; only mBound shows that the service is
            // gone.
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utilidades = new Utilidades();
        spEstadobtn = getSharedPreferences("estado_boton", Context.MODE_PRIVATE);
        spConfiguracionApp = getSharedPreferences("configuracion_app_new", Context.MODE_PRIVATE);
        spLogin = getSharedPreferences("login", Context.MODE_PRIVATE);
        spParametrosConfiguracion = getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE);
        Intent intent = new Intent(this, ServicioSockets.class);
        // Starting the service as well as binding it keeps it running after this screen unbinds;
        // with a binding alone, Android ends it when the last client leaves.
        startService(intent);
        // The connection callback arrives later on the main thread, so servicioSocket is still
        // null when onCreate returns.
        bindService(intent, conexion, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called once the service is bound: servicioSocket can be used from here on.
     */
    public void conexionCompleta() {
    }

    /**
     * Registers the screen with the service under its name, so the service's callbacks reach it.
     * Does nothing while the service is not bound.
     */
    public void registrarAcitvityServer(Activity activity, String nombre) {
        if (mBound) {
            servicioSocket.registerCliente(activity, nombre);
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped after a disconnect, because mBound is then already false.
        if (mBound) {
            unbindService(conexion);
            mBound = false;
        }
        super.onDestroy();
    }
}
