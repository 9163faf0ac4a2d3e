/*
 * Keeps a running taxi fare for as long as the service lives. onCreate loads the fare range, binds
 * ServicioSockets, asks for GPS fixes and schedules a tick every second on the main looper. Each
 * location fix adds to the distance and sets the speed of the last stretch. Each tick adds the
 * time since the previous tick to the waiting time whenever that speed is under the fare's waiting
 * speed. Both paths end in notificar, which prices distance and waiting and pushes the formatted
 * figures to ServicioSockets, but sends nothing until the binding arrives.
 */
package com.solnevel.conductor.service;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.DatosTaximetro;

import java.util.Locale;

/**
 * The fare meter: ServicioSockets.iniciarTaximetro starts it, finishing or printing stops it (it
 * then tells ServicioSockets, taximetroDetenido). It measures the trip from the device's location
 * updates and the clock with the fare of DatosTaximetro (starting fare, a value a kilometre, a value
 * a minute of waiting below a speed, a least fare) and reports the figures every second and at each
 * location to ServicioSockets, which hands them on to the screens (notificarRastreo).
 */
public class TaximetroService extends Service {

    private static final String TAG = TaximetroService.class.getName();
    /**
     * Used both as the tick period and as the minimum time between location fixes, in
     * milliseconds.
     */
    private static final long TIC = 1000;

    /** True from the start of the meter until it is stopped (the main screen offers its screen). */
    private static boolean enEjecucion;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DatosTaximetro.Rango tarifa;
    private ServicioSockets servicioSocket;
    private LocationManager locationManager;
    private String horaInicio;
    /**
     * Start of the ride on the elapsedRealtime clock, which drives the total ride clock; ultimoTic
     * and tiempoUbicacion use the same clock base.
     */
    private long inicio;
    private long ultimoTic;
    /** When the next second is due (uptime), so that the seconds don't drift with the delays. */
    private long proximoTic;
    private Location ultimaUbicacion;
    private long tiempoUbicacion;
    /** Metres travelled. */
    private double distancia;
    /** km/h of the last stretch. */
    private double velocidad;
    /** Milliseconds of waiting. */
    private long espera;

    private final ServiceConnection conexion = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            servicioSocket = ((ServicioSockets.LocalBinder) service).getService();
            // Reports right away, because every notificar call made before the binding returned
            // without sending anything.
            notificar();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            servicioSocket = null;
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            long ahora = SystemClock.elapsedRealtime();
            if (ultimaUbicacion != null) {
                // distanceTo gives metres, so the distance grows in metres; the first fix only
                // sets the starting point and adds nothing.
                double tramo = ultimaUbicacion.distanceTo(location);
                distancia += tramo;
                long tiempo = ahora - tiempoUbicacion;
                // Metres per millisecond times 3600 gives km/h: 10 m in 2000 ms gives 10 / 2000 *
                // 3600 = 18 km/h. A zero interval sets the speed to 0 instead of dividing by zero.
                velocidad = tiempo > 0 ? tramo / tiempo * 3600 : 0;
            }
            ultimaUbicacion = location;
            tiempoUbicacion = ahora;
            notificar();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable tic = new Runnable() {
        @Override
        public void run() {
            long ahora = SystemClock.elapsedRealtime();
            // The speed changes only when a fix arrives, so with no fixes it keeps its last value;
            // it starts at 0, so all time counts as waiting while the fare's waiting speed is
            // above 0.
            if (velocidad < tarifa.getVelocidadEspera()) {
                espera += ahora - ultimoTic;
            }
            ultimoTic = ahora;
            notificar();
            // Adds the period to the planned time rather than to the current time, so one late
            // tick doesn't push every later tick back.
            proximoTic += TIC;
            // postAtTime takes a time in the uptimeMillis base, which is why proximoTic is kept in
            // that base while the measured intervals use elapsedRealtime.
            handler.postAtTime(this, proximoTic);
        }
    };

    public static boolean isEnEjecucion() {
        return enEjecucion;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        enEjecucion = true;
        tarifa = DatosTaximetro.obtenerDatosTaximetro(this).getR();
        horaInicio = new Utilidades().obtenerHora();
        inicio = SystemClock.elapsedRealtime();
        ultimoTic = inicio;
        // Binding is asynchronous: servicioSocket stays null, and notificar sends nothing, until
        // onServiceConnected runs.
        bindService(new Intent(this, ServicioSockets.class), conexion, Context.BIND_AUTO_CREATE);
        // Without the fine location permission no updates are requested and locationManager stays
        // null, so the distance stays 0 and only the clocks and the waiting time advance.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                // Asks for fixes at least a second apart, with no minimum distance, delivered on
                // the main looper, so the listener and the tick run on the same thread.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TIC, 0, locationListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "onCreate: ", e);
            }
        }
        proximoTic = SystemClock.uptimeMillis() + TIC;
        handler.postAtTime(tic, proximoTic);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        enEjecucion = false;
        // Removes the tick first so it can't post itself again after the meter has stopped.
        handler.removeCallbacks(tic);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (servicioSocket != null) {
            // Sent before unbinding, while the service reference still points to the bound
            // service.
            servicioSocket.taximetroDetenido();
        }
        unbindService(conexion);
        super.onDestroy();
    }

    /**
     * The figures so far: the fare is the starting fare, plus the kilometres and the minutes of
     * waiting at their values; the ride's total is never below the least fare.
     */
    private void notificar() {
        if (servicioSocket == null) {
            return;
        }
        // Worked example: 2500 m at a kilometre value of 1.2 gives 3.00; 90000 ms of waiting at
        // 0.5 a minute gives 0.75; with a starting fare of 2 the main value is 5.75, and a least
        // fare of 6 makes the total 6.00.
        double valorDistancia = distancia / 1000 * tarifa.getKm();
        double valorTiempo = espera / 60000.0 * tarifa.getMinutoEspera();
        double valorPrincipal = tarifa.getArranque() + valorDistancia + valorTiempo;
        double total = Math.max(valorPrincipal, tarifa.getMinima());
        // The second argument is 1 when waiting is charged (a minute value above 0) and 0 when it
        // isn't. Speed goes out with one decimal and kilometres and money with two; Locale.US
        // keeps a dot as the decimal separator.
        servicioSocket.notificarRastreo(tarifa.getEditarCosto(), tarifa.getMinutoEspera() > 0 ? 1 : 0,
                reloj(espera), dinero(valorTiempo), String.format(Locale.US, "%.1f", velocidad),
                String.format(Locale.US, "%.2f", distancia / 1000), dinero(valorPrincipal), dinero(valorDistancia),
                reloj(SystemClock.elapsedRealtime() - inicio), horaInicio, dinero(tarifa.getArranque()), dinero(total));
    }

    private static String dinero(double valor) {
        return String.format(Locale.US, "%.2f", valor);
    }

    /** HH:mm:ss */
    private static String reloj(long milisegundos) {
        long segundos = milisegundos / 1000;
        // Hours don't wrap at 24: 3725000 ms is 3725 s, which gives 01:02:05, and 100 hours shows
        // as 100:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", segundos / 3600, segundos / 60 % 60, segundos % 60);
    }
}
