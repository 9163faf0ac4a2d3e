package com.solnevel.conductor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The fare meter's service: ServicioSockets.iniciarTaximetro starts it, the screens stop it.
 */
public class TaximetroService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
