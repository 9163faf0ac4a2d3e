/*
 * Keeps one TCP connection to the dispatch server for as long as the service lives, trying again
 * five seconds after a failed connect or a closed stream. Writes, including the connect itself,
 * run in order on the single-thread executor envio. A reader thread per connection posts each
 * received line to the main thread, where recibir updates the request list and selection state and
 * calls the screen registered under the matching name. Screens bind through LocalBinder, register
 * with registerCliente and call the public methods, which change that shared state and send
 * events. TaximetroService reports the meter through notificarRastreo and taximetroDetenido.
 */
package com.solnevel.conductor.service;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnevel.conductor.extras.UtilStream;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.OnComuniacionTaximetro;
import com.solnevel.conductor.interfaces.OnComunicacionMapa;
import com.solnevel.conductor.interfaces.OnComunicacionSocketLista;
import com.solnevel.conductor.interfaces.OnComunicacionSocketMapa;
import com.solnevel.conductor.interfaces.OnComunicacionSocketMensajeria;
import com.solnevel.conductor.modelo.ChatMessage;
import com.solnevel.conductor.modelo.chatBroadCast;
import com.solnevel.conductor.modelo.DatosEnvioTaximetro;
import com.solnevel.conductor.modelo.DatosTaximetro;
import com.solnevel.conductor.modelo.MensajeDeuda;
import com.solnevel.conductor.modelo.RespuestaPosibleSolicitudes;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.vista.ChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the connection to the dispatch server (VariablesGlobales.HOST_SOCKET and PUERTO_SOCKET):
 * plain TCP, one JSON object a line, {"evento": name, ...}. The events it sends are named after
 * its methods; the ones it receives after the callbacks of the screens, which it calls on the
 * main thread on the screen registered under its name (registerCliente).
 */
public class ServicioSockets extends Service {

    private static final String TAG = ServicioSockets.class.getName();
    /**
     * Name under which the request list screen registers; lista() and registerCliente look it up
     * by this name.
     */
    private static final String LISTA = "ListaSolicitudesActivity";

    /** The request the driver answered (set by seleccionarSolicitud). */
    public Solicitud solicitudSeleccionada;
    /**
     * Set by iniciarTaximetro and cleared by finalizarTaximetro; while it is false,
     * notificarRastreo drops incoming figures.
     */
    public boolean isTaximetroRun;
    /** The meter's last figures (notificarRastreo): its two numbers and its ten texts. */
    private int editarCostoTaximetro, tipoTaximetro;
    /**
     * Indexes 0 to 9 follow notificarRastreo's order: tiempoEspera, valorTiempo, velocidad,
     * distanciaRec, valorPrincipal, valDistancia, cronometro, horaInicio, costoArranque,
     * totalCarrera.
     */
    private String[] figurasTaximetro;
    /** The last figures of a meter ended on its own screen, for the list's charge. */
    private String[] figurasPorCobrar;
    /** True while the driver is free. */
    public boolean isEstadoBoton;
    /**
     * Set to true by the clienteAbordo event.
     */
    public boolean isEstadoAbordo;
    /** 0 free, 1 busy, 2 time or offer sent, 3 client accepted. */
    public int estadoBoton;
    /**
     * Set to 1 by seleccionarSolicitud for an order and back to 0 by liberar.
     */
    public int estadoPedido;
    /**
     * Set to 1 by seleccionarSolicitud for a ride and back to 0 by liberar.
     */
    public int estadoSolicitud;
    public boolean isMensajeNuevo;
    /** The voice channels' messages: call center (1), company (2), everyone (3). */
    private final ArrayList<ChatMessage> chatCallCenter = new ArrayList<>();
    /**
     * Like the other two channels, this list is cleared and refilled by a cargarMensajes event.
     * The getters hand out these same objects, so a screen holding one sees the new contents in
     * place.
     */
    private final ArrayList<ChatMessage> chatBroadCastEmpresa = new ArrayList<>();
    private final ArrayList<ChatMessage> chatBroadCast = new ArrayList<>();

    private final LocalBinder binder = new LocalBinder();
    /**
     * Keyed by screen name. Registering again under a name replaces the earlier screen, and
     * entries are never removed here, so cliente() has to screen out finished ones.
     */
    private final HashMap<String, Activity> clientes = new HashMap<>();
    /**
     * The latest full list from the server, kept even while it is not shown. The list screen is
     * handed this same object, which later events change in place.
     */
    private final ArrayList<Solicitud> listaSolicitudes = new ArrayList<>();
    private final Gson gson = new Gson();
    /**
     * A single thread, so the connect and every write run one at a time in the order queued, and
     * two lines never interleave.
     */
    private final ExecutorService envio = Executors.newSingleThreadExecutor();
    /**
     * Created in onCreate; every call to a screen goes through it to the main thread.
     */
    private Handler handler;
    private Socket socket;
    /**
     * Set once a connection is made and set to null when reading ends. A write that finds it null
     * is dropped, so events sent while disconnected are lost rather than held back.
     */
    private PrintWriter salida;
    /**
     * Set in onDestroy so that neither the reader nor conectar schedules another connection.
     */
    private boolean isDestruido;
    /** False while new requests must not reach the list (waiting for a client). */
    private boolean isNuevaSolicitud = true;
    /**
     * Set when the driver sends a time or a price, and cleared by liberar.
     */
    private boolean isAtendiendo;
    /**
     * Holds the last clienteAceptoTiempo answer; a new selection or a cancel resets it to false.
     */
    private boolean isClienteAceptoTiempo;
    /**
     * This flag and the next come only from the estadoPedido event and are read only through their
     * getters.
     */
    private boolean isEnviarComprarPedido;
    private boolean isEnviarllevandoPedido;
    /**
     * The last GPS fix, or the last known one at start; it stays null until either exists.
     */
    private Location ubicacion;
    private LocationManager locationManager;
    /**
     * Registered without a looper from iniciarUbicacion, so its callbacks come on the thread that
     * registered it, which is the main thread when that call comes from onCreate.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            ubicacion = location;
            // The main screen's map draws the taxi where the device now is.
            if (cliente("MapaBaseActivity") instanceof OnComunicacionMapa) {
                ((OnComunicacionMapa) cliente("MapaBaseActivity")).intentarGraficar();
            }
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

    /**
     * Returned by onBind; bound screens call getService to reach this instance directly, so every
     * public method runs on the caller's thread.
     */
    public class LocalBinder extends Binder {
        public ServicioSockets getService() {
            return ServicioSockets.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before conectar runs, because conectar's tasks post to it.
        handler = new Handler(Looper.getMainLooper());
        iniciarUbicacion();
        conectar();
    }

    /**
     * Follows the device's location once the driver has allowed it; the main screen calls it again
     * when he allows it later.
     */
    public void iniciarUbicacion() {
        // The null check keeps the listener from being registered twice; without the permission
        // nothing happens until a later call finds it granted.
        if (locationManager == null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                // May be null, in which case getLocationService returns a location at 0, 0.
                ubicacion = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // Updates come at most every 5000 ms and only after 5 metres of movement.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5, locationListener);
            } catch (SecurityException | IllegalArgumentException e) {
                // SecurityException covers a permission withdrawn after the check, and
                // IllegalArgumentException covers a device without a GPS provider. Either way
                // locationManager is already set, so later calls do not try again.
                Log.e(TAG, "iniciarUbicacion: ", e);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, and onCreate then
        // connects again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Set first, so the reader thread woken by the socket closing does not schedule a
        // reconnect, and a reconectar already pending does nothing.
        isDestruido = true;
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        cerrar();
        // Writes already queued still run; the executor accepts no new ones.
        envio.shutdown();
        super.onDestroy();
    }

    // ---- connection ----

    private void conectar() {
        if (isDestruido) {
            return;
        }
        envio.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reader gets this local socket, so each reader thread keeps reading the
                    // connection it was started for even after the field changes.
                    final Socket s = new Socket();
                    // Gives up after 5000 ms when the server does not answer, and the catch then
                    // schedules another try.
                    s.connect(new InetSocketAddress(VariablesGlobales.HOST_SOCKET, VariablesGlobales.PUERTO_SOCKET), 5000);
                    socket = s;
                    // Auto-flush sends each println at once, and the stream is UTF-8 to match the
                    // reader.
                    salida = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                    // The first line identifies the driver; an id missing from the login
                    // preferences is sent as 0.
                    SharedPreferences spLogin = getSharedPreferences("login", MODE_PRIVATE);
                    salida.println(evento("conectar")
                            .put("idUsuario", spLogin.getInt("idUsuario", 0))
                            .put("idVehiculo", spLogin.getInt("idVehiculo", 0)).toString());
                    // Reading blocks, so it runs on its own thread and leaves envio free for
                    // writes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            leer(s);
                        }
                    }, "ServicioSockets").start();
                    // The list screen learns of the new connection on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            OnComunicacionSocketLista lista = lista();
                            if (lista != null) {
                                lista.cambiarEstado(true);
                            }
                        }
                    });
                } catch (IOException | JSONException e) {
                    // Covers a refused or timed-out connect and a failed put; a new attempt
                    // follows five seconds later.
                    Log.e(TAG, "conectar: " + e.getMessage());
                    reconectar();
                }
            }
        });
    }

    private void leer(Socket s) {
        try {
            BufferedReader entrada = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String linea;
            // readLine returns null when the server closes the connection; each line is one whole
            // event.
            while ((linea = entrada.readLine()) != null) {
                final String mensaje = linea;
                // Each line goes to the main thread, where recibir handles events one at a time in
                // the order they arrived.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recibir(mensaje);
                    }
                });
            }
        } catch (IOException e) {
            // Also reached when cerrar closes the socket under the blocked read.
            Log.e(TAG, "leer: " + e.getMessage());
        }
        if (!isDestruido) {
            // Cleared so that writes queued from now on are dropped instead of going to a dead
            // stream.
            salida = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OnComunicacionSocketLista lista = lista();
                    if (lista != null) {
                        lista.cambiarEstado(false);
                    }
                }
            });
            // Every lost connection leads to a new try five seconds later, until the service is
            // destroyed.
            reconectar();
        }
    }

    private void reconectar() {
        // The delay runs on the main handler, and conectar then moves the work to envio. A server
        // that refuses connections is therefore retried about every five seconds, while one that
        // never answers adds its 5000 ms timeout to each try.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                conectar();
            }
        }, 5000);
    }

    private void cerrar() {
        try {
            // socket is null until the first connection succeeds, and closing an already closed
            // socket has no effect.
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "cerrar: " + e.getMessage());
        }
    }

    private static JSONObject evento(String nombre) throws JSONException {
        return new JSONObject().put("evento", nombre);
    }

    /**
     * Sends one event; the values come in pairs: key, value.
     */
    private void enviar(String nombre, Object... valores) {
        // The JSON is built on the caller's thread, so values are taken as they are at call time;
        // only the write waits on envio.
        try {
            final JSONObject json = evento(nombre);
            // Values must come in key-value pairs with String keys, and i steps by two. For
            // example, enviar("x", "id", 5, "tipo", 1) sends {"evento":"x","id":5,"tipo":1}.
            for (int i = 0; i < valores.length; i += 2) {
                // A null value becomes JSONObject.NULL, because put with null would remove the key
                // from the object.
                json.put((String) valores[i], valores[i + 1] == null ? JSONObject.NULL : valores[i + 1]);
            }
            envio.execute(new Runnable() {
                @Override
                public void run() {
                    if (salida != null) {
                        salida.println(json.toString());
                    }
                }
            });
        } catch (JSONException e) {
            // put rejects a non-finite number such as NaN, and then the whole event is logged and
            // not sent.
            Log.e(TAG, "enviar: ", e);
        }
    }

    // ---- screens ----

    public void registerCliente(Activity activity, String nombre) {
        // A screen opened again under the same name replaces the old one.
        clientes.put(nombre, activity);
        // The meter was ended on its own screen: the list charges its total.
        if (LISTA.equals(nombre) && figurasPorCobrar != null && activity instanceof OnComunicacionSocketLista) {
            // figurasPorCobrar is cleared before the call, so the charge is handed over only once
            // even if the list registers again.
            String[] f = figurasPorCobrar;
            figurasPorCobrar = null;
            ((OnComunicacionSocketLista) activity).notificarRastreo(editarCostoTaximetro, tipoTaximetro,
                    f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9]);
        }
    }

    private Activity cliente(String nombre) {
        Activity activity = clientes.get(nombre);
        // A screen that is closing or destroyed counts as absent, so no event reaches it.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /**
     * Each of these helpers returns the screen only when it implements the interface it is called
     * through, and null otherwise.
     */
    private OnComunicacionSocketLista lista() {
        Activity activity = cliente(LISTA);
        return activity instanceof OnComunicacionSocketLista ? (OnComunicacionSocketLista) activity : null;
    }

    private OnComunicacionSocketMapa mapa() {
        Activity activity = cliente("MapaBaseActivity");
        return activity instanceof OnComunicacionSocketMapa ? (OnComunicacionSocketMapa) activity : null;
    }

    private OnComunicacionSocketMensajeria chat() {
        Activity activity = cliente("ChatActivity");
        return activity instanceof OnComunicacionSocketMensajeria ? (OnComunicacionSocketMensajeria) activity : null;
    }

    /**
     * An event from the dispatch server, on the main thread.
     */
    private void recibir(String mensaje) {
        try {
            JSONObject json = new JSONObject(mensaje);
            // The list is looked up once per event, so every case uses the screen that was open
            // when the line arrived.
            OnComunicacionSocketLista lista = lista();
            // A line without evento, or a case missing one of its required keys, throws
            // JSONException; the line is logged and skipped, and the connection stays open.
            switch (json.getString("evento")) {
                case "nuevasolicitud":
                    ArrayList<Solicitud> nuevas = gson.fromJson(json.getJSONArray("solicitudes").toString(),
                            new TypeToken<ArrayList<Solicitud>>() {
                            }.getType());
                    // The server sends the full list each time, so it replaces the stored one
                    // rather than adding to it.
                    listaSolicitudes.clear();
                    listaSolicitudes.addAll(nuevas);
                    // While the driver is waiting for a client, the list is stored but not shown;
                    // a missing pantalla counts as false.
                    if (lista != null && isNuevaSolicitud) {
                        lista.nuevasolicitud(listaSolicitudes, json.optBoolean("pantalla"));
                    }
                    break;
                case "solicitudCallCenter":
                    if (lista != null) {
                        lista.solicitudCallCenter(gson.fromJson(json.getJSONObject("solicitud").toString(), Solicitud.class));
                    }
                    break;
                case "tiempoEnviado":
                    // Ignored when nothing is selected, since the screen must be given the
                    // selected request.
                    if (lista != null && solicitudSeleccionada != null) {
                        lista.tiempoEnviado(json.optInt("minutos"), solicitudSeleccionada);
                    }
                    break;
                case "clienteAceptoTiempo":
                    isClienteAceptoTiempo = json.getBoolean("aceptado");
                    // Taken before liberar clears the selection, so the screens still receive the
                    // request that was answered.
                    Solicitud aceptada = solicitudSeleccionada;
                    // A refused time frees the driver and lets new requests reach the list again;
                    // an accepted one keeps the selection.
                    if (!isClienteAceptoTiempo) {
                        liberar();
                        isNuevaSolicitud = true;
                    }
                    if (lista != null) {
                        lista.clienteAceptoTiempo(isClienteAceptoTiempo, aceptada, json.optString("mensaje"));
                    }
                    if (chat() != null) {
                        chat().clienteAceptoTiempo(isClienteAceptoTiempo, aceptada, json.optString("mensaje"));
                    }
                    break;
                case "clienteCanceloSolicitud":
                case "clienteCanceloPedido":
                    // Saved before liberar, for the same reason as in clienteAceptoTiempo.
                    Solicitud cancelada = solicitudSeleccionada;
                    // Absent ids count as 0, and an entry goes only when both ids match. For
                    // example, idSolicitud 10 with no idPedido removes ride 10 only if its
                    // idPedido is 0.
                    quitarDeLaLista(json.optInt("idSolicitud"), json.optInt("idPedido"));
                    liberar();
                    // The map hears of the cancel only when the list screen is not open.
                    if (lista != null) {
                        if (json.getString("evento").equals("clienteCanceloSolicitud")) {
                            lista.clienteCanceloSolicitud(cancelada, json.optString("mensaje"), true);
                        } else {
                            lista.clienteCanceloPedido(cancelada, json.optString("mensaje"), true);
                        }
                    } else if (mapa() != null) {
                        mapa().clienteCancelo(json.optString("mensaje"));
                    }
                    if (chat() != null) {
                        chat().clienteCancelo();
                    }
                    break;
                case "mensajesUsuario":
                    if (chat() != null) {
                        chat().mensajesUsuario(mensajes(json));
                    }
                    break;
                case "clienteAbordo":
                    isEstadoAbordo = true;
                    if (chat() != null) {
                        chat().clienteAbordo(json.optString("mensaje"), solicitudSeleccionada);
                    }
                    break;
                case "clienteFinCarrera":
                    if (chat() != null) {
                        chat().clienteFinCarrera(json.optString("mensaje"), json.optString("gasolina"));
                    }
                    break;
                case "cargarMensajes":
                    int canal = json.getInt("canal");
                    // Channel 1 is the call center and 2 the company; any other number goes to the
                    // everyone list, so canal 5 refills chatBroadCast.
                    ArrayList<ChatMessage> mensajesCanal = canal == 1 ? chatCallCenter : canal == 2 ? chatBroadCastEmpresa : chatBroadCast;
                    mensajesCanal.clear();
                    mensajesCanal.addAll(mensajes(json));
                    // The map is only told to reload; it reads the messages through the getters.
                    Activity mapa = cliente("MapaBaseActivity");
                    if (mapa instanceof chatBroadCast.OnMensajesCallCenter) {
                        ((chatBroadCast.OnMensajesCallCenter) mapa).cargarMensajes();
                    }
                    break;
                case "posiblesSolicitudes":
                    if (mapa() != null) {
                        // The whole line, not just one of its keys, is parsed into the answer
                        // object.
                        mapa().posiblesSolicitudes(gson.fromJson(mensaje, RespuestaPosibleSolicitudes.class));
                    }
                    break;
                case "panico":
                    if (mapa() != null) {
                        // lt and lg are required, while carga defaults to true when absent.
                        mapa().panico(new LatLng(json.getDouble("lt"), json.getDouble("lg")), json.optString("m"),
                                json.optBoolean("carga", true));
                    }
                    break;
                case "mensajeAlertaCancelar":
                    if (lista != null) {
                        lista.mensajeAlertaCancelar(json.optString("mensaje"));
                    }
                    break;
                case "solicitudAtendida":
                    if (lista != null) {
                        lista.solicitudAtendida(json.optString("mensaje"));
                    }
                    break;
                case "alertasDialogos":
                    // Removes the ride with that idSolicitud whose idPedido is 0.
                    quitarDeLaLista(json.optInt("idSolicitud"), 0);
                    if (lista != null) {
                        lista.alertasDialogos(json.optInt("idSolicitud"));
                    }
                    break;
                case "cambiarEstado":
                    if (lista != null) {
                        lista.cambiarEstado(json.getBoolean("cliente"));
                    }
                    break;
                case "configuracionServidorHelp":
                    if (lista != null) {
                        lista.configuracionServidorHelp(json.optString("mensaje"));
                    }
                    break;
                case "mostrarEspera":
                    if (lista != null) {
                        lista.mostrarEspera(json.optString("titulo"));
                    }
                    break;
                case "ocultarEspera":
                    if (lista != null) {
                        lista.ocultarEspera();
                    }
                    break;
                case "solicitudAtendidaACK":
                    if (lista != null) {
                        lista.solicitudAtendidaACK(gson.fromJson(mensaje, MensajeDeuda.class));
                    }
                    break;
                case "otraApp":
                    if (lista != null) {
                        lista.otraApp(json.optString("mensaje"), json.optString("paquete"),
                                json.optBoolean("detener"), json.optBoolean("cambioOcupado"));
                    }
                    break;
                case "envioCobro":
                    if (lista != null) {
                        lista.envioCobro(json.optString("mensaje"), json.getInt("estado"));
                    }
                    break;
                case "corazonMalvadoCambiarOcupado":
                    if (lista != null) {
                        lista.corazonMalvadoCambiarOcupado();
                    }
                    break;
                case "corazonMalvadoDialogo":
                    if (lista != null) {
                        lista.corazonMalvadoDialogo(json.optBoolean("finActivity"));
                    }
                    break;
                case "corazonMalvadoDialogoError":
                    if (lista != null) {
                        lista.corazonMalvadoDialogoError(json.optBoolean("lanzarError"));
                    }
                    break;
                case "estadoPedido":
                    // No screen is called here; the flags are only read through
                    // isEnviarComprarPedido and isEnviarllevandoPedido.
                    isEnviarComprarPedido = json.optBoolean("comprando");
                    isEnviarllevandoPedido = json.optBoolean("llevando");
                    break;
                case "onRespuestaCompraServicio":
                case "onRespuestaCompra":
                    // The balance map screen registers as MapaSaldoKtaxi; without it, the answer
                    // is dropped.
                    Activity mapaSaldo = cliente("MapaSaldoKtaxi");
                    if (mapaSaldo instanceof com.solnevel.conductor.interfaces.OnComunicacionCompraServiciosMapa) {
                        com.solnevel.conductor.interfaces.OnComunicacionCompraServiciosMapa compra =
                                (com.solnevel.conductor.interfaces.OnComunicacionCompraServiciosMapa) mapaSaldo;
                        if (json.getString("evento").equals("onRespuestaCompra")) {
                            // PIN and tiempo are required, while the other event passes null when
                            // it has no respuesta.
                            compra.onRespuestaCompra(json.getString("PIN"), json.getLong("tiempo"));
                        } else {
                            compra.onRespuestaCompraServicio(json.optString("respuesta", null));
                        }
                    }
                    break;
                default:
                    Log.i(TAG, "recibir: evento sin pantalla " + mensaje);
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "recibir: " + mensaje, e);
        }
    }

    private void quitarDeLaLista(int idSolicitud, int idPedido) {
        // Removing through the iterator is what allows deletion while walking the list, and every
        // matching entry goes, duplicates included.
        Iterator<Solicitud> it = listaSolicitudes.iterator();
        while (it.hasNext()) {
            Solicitud s = it.next();
            if (s.getIdSolicitud() == idSolicitud && s.getIdPedido() == idPedido) {
                it.remove();
            }
        }
    }

    /** Frees the driver of the selected request. */
    private void liberar() {
        // Leaves isClienteAceptoTiempo and isNuevaSolicitud as they are; callers that need them
        // changed set them themselves.
        solicitudSeleccionada = null;
        isAtendiendo = false;
        estadoSolicitud = 0;
        estadoPedido = 0;
    }

    // ---- requests ----

    public void consultarSolicitudesEntrantes() {
        enviar("consultarSolicitudesEntrantes");
    }

    public void retomarCarreras() {
        enviar("retomarCarreras");
    }

    public void estadoSolicitud() {
        // Sends 0 when nothing is selected.
        enviar("estadoSolicitud", "idSolicitud", getIdSolicitudSeleccionada());
    }

    public void estadoPedido() {
        enviar("estadoPedido", "idPedido", getIdPedidoSeleccionado());
    }

    /** New requests reach the list again (local). */
    public void activaEnNuevaSolicitud() {
        isNuevaSolicitud = true;
    }

    /** New requests stop reaching the list (local). */
    public void desactivaEnNuevaSolicitud() {
        isNuevaSolicitud = false;
    }

    /**
     * @param tipo 1 a ride (id of the request), 2 an order (id of the order).
     */
    public void seleccionarSolicitud(int id, int tipo) {
        // The last matching entry wins. When none matches, solicitudSeleccionada keeps its earlier
        // value, while the state change and the event below still happen.
        for (Solicitud s : listaSolicitudes) {
            if ((tipo == 1 && s.getIdSolicitud() == id) || (tipo == 2 && s.getIdPedido() == id)) {
                solicitudSeleccionada = s;
            }
        }
        // Any tipo other than 1 is handled as an order.
        if (tipo == 1) {
            estadoSolicitud = 1;
        } else {
            estadoPedido = 1;
        }
        // A new selection forgets the previous client's answer.
        isClienteAceptoTiempo = false;
        enviar("seleccionarSolicitud", "id", id, "tipo", tipo);
    }

    public void enviarTiempo(int minutos, double cobro) {
        // Set before the send, so estadoAtendiendo is true from this call on.
        isAtendiendo = true;
        enviar("enviarTiempo", "idSolicitud", getIdSolicitudSeleccionada(), "minutos", minutos, "cobro", cobro);
    }

    public void enviarAceptarPedido(double precio) {
        isAtendiendo = true;
        enviar("enviarAceptarPedido", "idPedido", getIdPedidoSeleccionado(), "precio", precio);
    }

    public void rechazarSolicitud() {
        enviar("rechazarSolicitud", "idSolicitud", getIdSolicitudSeleccionada(), "idPedido", getIdPedidoSeleccionado());
    }

    public void borrarCarreraSeleccionada() {
        // The local selection is cleared before the server is told.
        liberar();
        enviar("borrarCarreraSeleccionada");
    }

    /** Takes an ignored request out of the list; the server sends it no more. */
    public void eliminarDeLaLista(Solicitud solicitud) {
        if (solicitud == null) {
            return;
        }
        // The entry leaves the local copy first, so the list redrawn below no longer shows it.
        quitarDeLaLista(solicitud.getIdSolicitud(), solicitud.getIdPedido());
        enviar("eliminarDeLaLista", "idSolicitud", solicitud.getIdSolicitud(), "idPedido", solicitud.getIdPedido());
        OnComunicacionSocketLista lista = lista();
        if (lista != null) {
            // The list is redrawn with false for pantalla.
            lista.nuevasolicitud(listaSolicitudes, false);
        }
    }

    /** After the client cancelled: the driver takes new requests again. */
    public void activarAlCancelar() {
        liberar();
        isClienteAceptoTiempo = false;
        isNuevaSolicitud = true;
        enviar("activarAlCancelar");
    }

    /** True while the driver has offered a time or a price for the selected request. */
    public boolean estadoAtendiendo() {
        return isAtendiendo && solicitudSeleccionada != null;
    }

    public boolean isClienteAceptoTiempo() {
        return isClienteAceptoTiempo;
    }

    // ---- taxi state ----

    /** 1 free, 6 busy. */
    public void estadoDelTaxi(int estado) {
        enviar("estadoDelTaxi", "estado", estado);
    }

    public void estadoBotonDelTaxi(int estado) {
        // Stored before sending, so estadoBoton holds the driver's last choice even when the event
        // is dropped while disconnected.
        estadoBoton = estado;
        enviar("estadoBotonDelTaxi", "estado", estado);
    }

    public void cancelNotification(Context context, int idNotificacion) {
        // getSystemService may return null, and then nothing is cancelled.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(idNotificacion);
        }
    }

    // ---- selection ----

    public int getIdSolicitudSeleccionada() {
        // 0 stands for no selection in every event that carries these ids.
        return solicitudSeleccionada != null ? solicitudSeleccionada.getIdSolicitud() : 0;
    }

    public int getIdPedidoSeleccionado() {
        return solicitudSeleccionada != null ? solicitudSeleccionada.getIdPedido() : 0;
    }

    public int getTipoFormaPago() {
        return solicitudSeleccionada != null ? solicitudSeleccionada.getTipoFormaPago() : 0;
    }

    /**
     * @return the last location from the GPS, or a location at 0, 0 while there is none.
     */
    public Location getLocationService() {
        return ubicacion != null ? ubicacion : new Location(LocationManager.GPS_PROVIDER);
    }

    public SharedPreferences getSpParametrosConfiguracion() {
        return getSharedPreferences("parametros_configuracion", MODE_PRIVATE);
    }

    // ---- cancel ----

    public void cancelarSolicitud(int idEventualidad, int tipo, Solicitud solicitud, boolean isRazon, int calificacion, String comentario) {
        // The id comes from the request passed in, not from the selection, and is 0 when that
        // request is null; the selection is freed only after the event is built.
        enviar("cancelarSolicitud", "idSolicitud", solicitud != null ? solicitud.getIdSolicitud() : 0,
                "idEventualidad", idEventualidad, "tipo", tipo, "razon", isRazon,
                "calificacion", calificacion, "comentario", comentario);
        liberar();
        isClienteAceptoTiempo = false;
    }

    public void cancelarPedido(int idEventualidad, int tipo, Solicitud solicitud, boolean isRazon, String comentario) {
        enviar("cancelarPedido", "idPedido", solicitud != null ? solicitud.getIdPedido() : 0,
                "idEventualidad", idEventualidad, "tipo", tipo, "razon", isRazon, "comentario", comentario);
        liberar();
        isClienteAceptoTiempo = false;
    }

    public void enviarValidacionCallCenter(int estado) {
        enviar("enviarValidacionCallCenter", "idSolicitud", getIdSolicitudSeleccionada(), "estado", estado);
    }

    public boolean isEnviarComprarPedido() {
        return isEnviarComprarPedido;
    }

    public boolean isEnviarllevandoPedido() {
        return isEnviarllevandoPedido;
    }

    // ---- charging ----

    public void efectivoCobrar(double valor, double saldoKtaxi, double propina, int numPasajeros, Solicitud solicitud) {
        // The list passes its own selection, which a list opened after the passenger accepted lacks.
        enviar("efectivoCobrar", "idSolicitud", solicitud != null ? solicitud.getIdSolicitud() : getIdSolicitudSeleccionada(),
                "valor", valor, "saldo", saldoKtaxi, "propina", propina, "pasajeros", numPasajeros);
    }

    public void efectivoCobrarConDriverPedido(double valor, double saldoKtaxi, double propina, int numPasajeros, Solicitud solicitud) {
        // Falls back to the selected order when none is passed, and to 0 when there is neither.
        enviar("efectivoCobrarConDriverPedido", "idPedido", solicitud != null ? solicitud.getIdPedido() : getIdPedidoSeleccionado(),
                "valor", valor, "saldo", saldoKtaxi, "propina", propina, "pasajeros", numPasajeros);
    }

    public void voucherCobraVaucherConConfirmacion(double valor, int idSolicitud, double saldo, double propina, int pasajeros) {
        // The voucher and electronic-money charges take the request id as given, without looking
        // at the selection.
        enviar("voucherCobraVaucherConConfirmacion", "idSolicitud", idSolicitud, "valor", valor,
                "saldo", saldo, "propina", propina, "pasajeros", pasajeros);
    }

    public void voucherConPin(String pin, double valor, int idSolicitud, double saldo, double propina, int pasajeros) {
        enviar("voucherConPin", "pin", pin, "idSolicitud", idSolicitud, "valor", valor,
                "saldo", saldo, "propina", propina, "pasajeros", pasajeros);
    }

    public void voucherCobraVaucherClienteUido(double valor, int idSolicitud, double saldo, double propina, int pasajeros) {
        enviar("voucherCobraVaucherClienteUido", "idSolicitud", idSolicitud, "valor", valor,
                "saldo", saldo, "propina", propina, "pasajeros", pasajeros);
    }

    public void DineroElectronicoCobrar(double valor, int idSolicitud, boolean isConfirmado, String usuario, String pin, double saldo, double propina, int pasajeros) {
        enviar("DineroElectronicoCobrar", "idSolicitud", idSolicitud, "valor", valor, "confirmado", isConfirmado,
                "usuario", usuario, "pin", pin, "saldo", saldo, "propina", propina, "pasajeros", pasajeros);
    }

    public void setCobroEfectivo(double valor, String mensaje, Solicitud solicitud) {
        // Sends 0 when no request is passed; the selection is not consulted here.
        enviar("setCobroEfectivo", "idSolicitud", solicitud != null ? solicitud.getIdSolicitud() : 0,
                "valor", valor, "mensaje", mensaje);
    }

    public void setCobroTarjetaCredito(double valor, String mensaje, Solicitud solicitud) {
        enviar("setCobroTarjetaCredito", "idSolicitud", solicitud != null ? solicitud.getIdSolicitud() : 0,
                "valor", valor, "mensaje", mensaje);
    }

    // ---- taximeter ----

    public void iniciarTaximetro() {
        isTaximetroRun = true;
        // Figures from an earlier ride are cleared so they cannot be charged for this one.
        figurasTaximetro = null;
        figurasPorCobrar = null;
        // TaximetroService produces the figures that arrive through notificarRastreo.
        startService(new Intent(this, TaximetroService.class));
        enviar("iniciarTaximetro", "idSolicitud", getIdSolicitudSeleccionada());
    }

    public void finalizarTaximetro() {
        // Cleared before the service stops, so figures that arrive late are ignored by
        // notificarRastreo.
        isTaximetroRun = false;
        stopService(new Intent(this, TaximetroService.class));
        enviar("finalizarTaximetro", "idSolicitud", getIdSolicitudSeleccionada());
    }

    /**
     * TaximetroService stopped; printing the receipt stops it directly, and the state follows.
     * Ended away from the list (on the taximeter's screen), the ride's record is kept here as the
     * list keeps it, and the list gets the meter's last figures when it opens, to charge its total.
     */
    public void taximetroDetenido() {
        // When finalizarTaximetro has already stopped the meter, the flag is false and the stop
        // and its event are not repeated.
        if (isTaximetroRun) {
            finalizarTaximetro();
        }
        // Runs only when the list is not open and figures were received; when the list is open,
        // the list keeps the record itself.
        if (lista() == null && figurasTaximetro != null) {
            String[] f = figurasTaximetro;
            Utilidades utilidades = new Utilidades();
            DatosEnvioTaximetro datos = new DatosEnvioTaximetro();
            // Indexes used: 7 start time, 3 distance, 6 elapsed time, 8 starting fare, 5 distance
            // value, 0 waiting time, 1 time value, 9 total.
            datos.setHoraInicio(f[7]);
            datos.setHoraFin(utilidades.obtenerHora());
            datos.setDistanciaRecorrida(f[3]);
            datos.setTiempoTotal(f[6]);
            datos.setTarifaArranque(f[8]);
            datos.setValorDistancia(f[5]);
            datos.setTiempoEspera(f[0]);
            datos.setValorTiempo(f[1]);
            // f[9] must be a number in the form Double.parseDouble reads. The total is passed
            // through valorDecimalTaximetro with the configured getvV() and then through
            // dosDecimales.
            datos.setTotalCarrera(utilidades.dosDecimales(this, utilidades.valorDecimalTaximetro(Double.parseDouble(f[9]),
                    DatosTaximetro.obtenerDatosTaximetro(this).getR().getvV())));
            datos.save();
            // Kept for registerCliente, which hands these figures to the list when it registers.
            figurasPorCobrar = f;
        }
        // Cleared on every stop, so a second call records nothing.
        figurasTaximetro = null;
    }

    /**
     * The figures of the running taximeter (TaximetroService), handed on to the list's panel and
     * to the taximeter screen.
     */
    public void notificarRastreo(int editarCostoC, int tipo, String tiempoEspera, String valorTiempo, String velocidad,
                                 String distanciaRec, String valorPrincipal, String valDistancia, String cronometro,
                                 String horaInicio, String costoArranque, String totalCarrera) {
        if (!isTaximetroRun) {
            return;
        }
        editarCostoTaximetro = editarCostoC;
        tipoTaximetro = tipo;
        // Kept in case the meter stops while the list is closed.
        figurasTaximetro = new String[]{tiempoEspera, valorTiempo, velocidad, distanciaRec, valorPrincipal, valDistancia,
                cronometro, horaInicio, costoArranque, totalCarrera};
        OnComunicacionSocketLista lista = lista();
        if (lista != null) {
            lista.notificarRastreo(editarCostoC, tipo, tiempoEspera, valorTiempo, velocidad, distanciaRec,
                    valorPrincipal, valDistancia, cronometro, horaInicio, costoArranque, totalCarrera);
        }
        Activity taximetro = cliente("TaximetroActivity");
        if (taximetro instanceof OnComuniacionTaximetro) {
            ((OnComuniacionTaximetro) taximetro).notificarRastreo(editarCostoC, tipo, tiempoEspera, valorTiempo,
                    velocidad, distanciaRec, valorPrincipal, valDistancia, cronometro, horaInicio, costoArranque, totalCarrera);
        }
    }

    // ---- chat ----

    private ArrayList<ChatMessage> mensajes(JSONObject json) throws JSONException {
        // Requires a mensajes array; otherwise the JSONException reaches the caller, and recibir
        // then drops the event.
        return gson.fromJson(json.getJSONArray("mensajes").toString(), new TypeToken<ArrayList<ChatMessage>>() {
        }.getType());
    }

    /** The recorded file (ChatActivity.path + name) in Base64; empty when it cannot be read. */
    private String leerAudio(String nombreArchivo) {
        return Base64.encodeToString(UtilStream.fileToByteArray(ChatActivity.path + nombreArchivo), Base64.NO_WRAP);
    }

    public ArrayList<ChatMessage> getChatCallCenter() {
        return chatCallCenter;
    }

    public ArrayList<ChatMessage> getChatBroadCastEmpresa() {
        return chatBroadCastEmpresa;
    }

    public ArrayList<ChatMessage> getChatBroadCast() {
        return chatBroadCast;
    }

    /**
     * A recorded voice message on a channel: 1 call center, 2 company, 3 everyone.
     */
    public void enviarAudioBroadCast(String nombreArchivo, int canal) {
        // The file is read and encoded on the caller's thread before the event is queued.
        enviar("enviarAudioBroadCast", "canal", canal, "archivo", nombreArchivo, "audio", leerAudio(nombreArchivo));
    }

    public void obtenerMensajes() {
        enviar("obtenerMensajes", "idSolicitud", getIdSolicitudSeleccionada());
    }

    /** Name of the file for the next voice message. */
    public String nameAudio() {
        // The millisecond time keeps names apart, but two calls within the same millisecond give
        // the same name.
        return "audio_" + System.currentTimeMillis() + ".3gp";
    }

    public void enviarAudio(String nombreArchivo) {
        enviar("enviarAudio", "idSolicitud", getIdSolicitudSeleccionada(), "archivo", nombreArchivo,
                "audio", leerAudio(nombreArchivo));
    }

    public void enviarChat(String texto) {
        enviar("enviarChat", "idSolicitud", getIdSolicitudSeleccionada(), "texto", texto);
    }

    // ---- other screens ----

    public void compraServicio(String valor, int idEmpresa) {
        enviar("compraServicio", "valor", valor, "idEmpresa", idEmpresa);
    }

    /** A notice to the dispatch server at a place, e.g. tipo 2: possible requests. */
    public void enviarEvento(Location location, int tipo, int idSolicitud, int estado) {
        // location must not be null; getLocationService always returns one.
        enviar("enviarEvento", "latitud", location.getLatitude(), "longitud", location.getLongitude(),
                "tipo", tipo, "idSolicitud", idSolicitud, "estado", estado);
    }
}
