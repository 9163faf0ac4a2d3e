/*
 * Shows the driver the list of incoming ride and order requests, lets the driver quote an arrival
 * time or a price for one, and then runs the charge flow (cash, voucher, voucher with pin,
 * electronic money) together with the running taximeter figures. The activity is the listener of
 * the bound socket service (servicioSocket). The service pushes request lists, acceptances,
 * cancellations, charge results and taximeter ticks through the OnComunicacionSocketLista
 * callbacks, and the activity answers by calling service methods and swapping dialogs. The
 * free/occupied state is persisted as "estadoBoton" in spEstadobtn and is pushed to the service by
 * cambiarEstadoLibre and cambiarEstadoOcupado. solicitudSeleccionada holds the request being
 * handled; it is set when a request is picked and reset to null when a dialog is rejected, ignored
 * or cancelled, or when the server reports the request as attended.
 */
package com.solnevel.conductor.vista;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.AdaptadorListaSolicitudes;
import com.solnevel.conductor.adaptadoreslista.GridAdapterSeleccionarTiempo;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.OnComunicacionListaAdapter;
import com.solnevel.conductor.interfaces.OnComunicacionSocketLista;
import com.solnevel.conductor.modelo.DatosEnvioTaximetro;
import com.solnevel.conductor.modelo.DatosTaximetro;
import com.solnevel.conductor.modelo.Destino;
import com.solnevel.conductor.modelo.MensajeDeuda;
import com.solnevel.conductor.modelo.ModeloItemTiempos;
import com.solnevel.conductor.modelo.RespuestaConfiguracion;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.presentador.MapaPresenter;
import com.solnevel.conductor.presentador.PublicidadPresenter;
import com.solnevel.conductor.service.TaximetroService;
import com.solnevel.wigets.LayoutPublicitario;
import com.solnevel.wigets.modelo.RespuestaPublicidad;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most callbacks below wrap their work in runOnUiThread, so views and dialogs are touched on the
 * main thread whatever thread the service calls from; service calls are mostly guarded by mBound,
 * the binding flag inherited from BaseConexionService.
 */
public class ListaSolicitudesActivity extends BaseConexionService
        implements OnComunicacionSocketLista, OnComunicacionListaAdapter {

    /**
     * Set to true in onResume and back to false in onStop. Because it is public and static, other
     * classes can check whether the list screen is in the foreground without holding a reference
     * to it.
     */
    public static boolean estadoLista;
    public Activity activity = this;
    public Dialog pDialogo;
    /**
     * Passenger count last read from the charge dialog by definirFormaPago. It starts at 1, which
     * is also the lower limit that clickPasajero enforces.
     */
    public int numeroPasajeros = 1;
    @BindView(R.id.tv_tiempo_espera)
    TextView tvTiempoEspera;
    @BindView(R.id.tr_tiempo_espera)
    TableRow rowTiempoEspera;
    @BindView(R.id.tv_hora_inicio)
    TextView tvHoraInicio;
    @BindView(R.id.tv_hora_fin)
    TextView tvHoraFin;
    @BindView(R.id.tv_distancia_recorrida)
    TextView tvDistanciaRecorrida;
    @BindView(R.id.tv_velocidad)
    TextView tvVelocidad;
    @BindView(R.id.tv_tiempo)
    TextView tvTiempo;
    @BindView(R.id.tv_costo_arranque)
    TextView tvCosotoArranque;
    @BindView(R.id.tv_valor_distancia)
    TextView tvValorDistancia;
    @BindView(R.id.tv_valor_tiempo)
    TextView tvValorTiempo;
    @BindView(R.id.tv_subTotal)
    TextView tvSubTotal;
    @BindView(R.id.btnMostrar_taximetro)
    Button btnMostrarTaximetro;
    @BindView(R.id.lyTaximetro)
    LinearLayout lyTaximetro;
    //Layout Publicitario
    @BindView(R.id.lyPublicidad)
    LayoutPublicitario lyPublicidad;
    @BindView(R.id.txtVersionLista)
    TextView txtVersion;
    @BindView(R.id.txt_lista)
    TextView txtLista;
    @BindView(R.id.txt_nombre_app_semi_unidad_lvs)
    TextView txtApp;
    @BindView(R.id.tv_sin_solicitud)
    TextView tvSinSolicitud;
    @BindView(R.id.imgLogoKtaxi)
    ImageView imgLogoKtaxi;
    private ActionBar ab;
    private Dialog alerDialogoCancelar, dialogoCompras, dialogoGps;
    /**
     * Copied from the "pantalla" extra in onCreate; it defaults to false when the activity is
     * started without extras.
     */
    private boolean isPantalla = false;
    /**
     * nuevasolicitud replaces this reference with the service's list rather than filling it, so
     * after the first push it is no longer the list the adapter was created with. The row click
     * handler indexes into this field by position, which is why it guards against
     * IndexOutOfBoundsException.
     */
    public ArrayList<Solicitud> listaSolicitudes;
    public SupportMapFragment mapFragmentDestino;
    public boolean isEstadoButton;
    private Button btnOffLine;
    private int tamanioLista;
    /**
     * Receives copies through clear and addAll in nuevasolicitud; the adapter also calls back into
     * this activity through OnComunicacionListaAdapter, for example masTiempo and enviarTiempo.
     */
    private AdaptadorListaSolicitudes miAdaptador;
    private Dialog dialogoTiempo;
    /**
     * The request the driver is acting on. It is non-null while the time dialog, a price dialog or
     * the wait dialog refers to it, and each reject, ignore, cancel or "attended" path resets it
     * to null so the next pushed list can auto-open a new one.
     */
    private Solicitud solicitudSeleccionada;
    /**
     * Minutes sent by the large send button in the time dialog. seleccionarTiempo seeds it with
     * the last offered time plus one, and the plus and minus buttons move it one minute at a time
     * within the limits set there.
     */
    private int tiempoEnvio;
    /**
     * Progress dialog shown while the client confirms a quoted time or price; it is rebuilt on
     * each call to mostrarDialogoEspera and closed by the accept, cancel and attended callbacks.
     */
    private ProgressDialog pDialog;
    private Dialog dialogoEspera;
    /**
     * Tracks whether pDialogo, the generic progress dialog from mostrarEspera, is open;
     * ocultarEspera sets it back to false when it dismisses the dialog.
     */
    private boolean isDialogoEspera;
    private SharedPreferences spParametrosConfiguracion;
    private Dialog dialogoVoucherPin;
    private Dialog dialogoDineroElectronico;
    private Dialog dialogCobro;
    private Dialog dialogCorazon;
    private ProgressDialog progressDialog;
    /**
     * valorCarrera, costo, propina and saldoKtaxi are filled by definirFormaPago from the charge
     * dialog fields before any charge method runs. valorCarrera holds the typed ride cost, while
     * costo holds the computed amount to collect after saldo and tip.
     */
    private double valorCarrera;
    private double costo = 0;
    private double propina = 0;
    private double saldoKtaxi = 0;
    private SharedPreferences spDatoDineroElectronico;
    private Dialog dialogOtraApp;
    private View inclTaximetro;
    /**
     * Taximeter configuration loaded in onCreate and again in conexionCompleta. Its visibility
     * flag decides whether the taximeter panel is shown, and its getvV value is passed with every
     * tick to round the totals in notificarRastreo.
     */
    private DatosTaximetro datosTaximetro;
    /**
     * totalCarrera is the taximeter total as a two-decimal string, refreshed on every tick.
     * totalCarreraTemporal keeps a copy that onSaveInstanceState stores across recreation.
     * totalCarreraCajaTexto is the amount last sent in a charge; it starts as "0" and is reported
     * as the typed total when pending taximeter data is flushed.
     */
    private String totalCarrera, totalCarreraTemporal, totalCarreraCajaTexto = "0";
    //variables para el taximetro
    private int valorEditarCostoC;
    /**
     * Window of this activity, kept so cambiarPantallaEncendido and clearPantallaEncendido can add
     * and clear flags later.
     */
    private Window win;
    /**
     * Any charge above this value must be confirmed in an extra dialog before it is sent. It
     * starts at 10, and definirHindCobro replaces it with ten times the configured example value
     * each time the charge dialog opens.
     */
    private double valorMaximo = 10;
    private FloatingActionButton fab_estado;
    //publicidad
    private PublicidadPresenter publicidadPresenter;


    /**
     * Runs once the service binding completes, so it is the first point where servicioSocket can
     * be used. It registers the activity with the service under "ListaSolicitudesActivity",
     * rebuilds the free or occupied look from the persisted button state, and then asks the
     * service to resend the pending request and order states.
     */
    @Override
    public void conexionCompleta() {
        super.conexionCompleta();
        registrarAcitvityServer(this, "ListaSolicitudesActivity");
        // Here the missing key defaults to true, so a first start with nothing stored comes up
        // free. The other reads of "estadoBoton" in this class default to false.
        if (spEstadobtn.getBoolean("estadoBoton", true)) {
            cambiarEstadoLibre();
        } else {
            //mostrar el taximetro si esta en ejecucion
            if (servicioSocket.isTaximetroRun) {
                // The taximeter configuration is reloaded here because the panel is shown only
                // when a run is active and the saved configuration marks it visible (getVisible()
                // == 1). Otherwise both the included panel and its detail layout are hidden.
                datosTaximetro = DatosTaximetro.obtenerDatosTaximetro(this);
                if (datosTaximetro != null && datosTaximetro.getR().getVisible() == 1) {
                    inclTaximetro.setVisibility(View.VISIBLE);
                } else {
                    inclTaximetro.setVisibility(View.GONE);
                    lyTaximetro.setVisibility(View.GONE);
                }
            } else {
                inclTaximetro.setVisibility(View.GONE);
            }
            // Reached on every occupied start. cambiarEstadoOcupado also clears the adapter and
            // shows the "no requests" placeholder.
            cambiarEstadoOcupado();
        }
        // Called after the state switch, so when the driver is free the service has already been
        // switched to accept new requests before it is asked for incoming requests.
        estadoServicio();
    }

    /**
     * Asks the bound service to resend its state. The incoming-request query and the resume of
     * pending rides happen only while the stored state is free; the request state, order state and
     * notification cancel run in both states. Does nothing before the binding exists, which is why
     * onResume can call it safely on a first start.
     */
    public void estadoServicio() {
        if (mBound) {
            if (spEstadobtn.getBoolean("estadoBoton", false)) {
                servicioSocket.consultarSolicitudesEntrantes();
                servicioSocket.retomarCarreras();
            }
            servicioSocket.estadoSolicitud();
            servicioSocket.estadoPedido();
            // Cancels the service notification with id 4.
            servicioSocket.cancelNotification(this, 4);
        }
    }

    /**
     * Shows the empty-list text and the logo together; ocultarSinSolicitud hides both.
     */
    public void mostrarSinSolicitud() {
        tvSinSolicitud.setVisibility(View.VISIBLE);
        imgLogoKtaxi.setVisibility(View.VISIBLE);
    }

    public void ocultarSinSolicitud() {
        tvSinSolicitud.setVisibility(View.GONE);
        imgLogoKtaxi.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags let the screen show and dismiss the keyguard, so a new request can be
        // seen on a locked phone. The reference is stored in win because cambiarPantallaEncendido
        // adds more flags later.
        super.onCreate(savedInstanceState);
        win = this.getWindow();
        win.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        setContentView(R.layout.activity_lista_solicitudes);
        //BindView
        ButterKnife.bind(this);

        //obtener datos para el taximetro
        datosTaximetro = DatosTaximetro.obtenerDatosTaximetro(this);
        // The taximeter panel is an included layout without a ButterKnife binding, so it is looked
        // up by hand and toggled by conexionCompleta, activarTaximetro and the FAB.
        inclTaximetro = findViewById(R.id.incl_taximetro);


        Toolbar tb = findViewById(R.id.appbar);
        setSupportActionBar(tb);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        txtApp.setText(R.string.app_name);
        // Shows "V. " followed by the app version read through utilidades.
        txtVersion.setText("V. " + utilidades.obtenerVersion(getApplicationContext()));
        // Offline button shown or hidden by cambiarEstado depending on the client connection flag
        // sent by the service.
        btnOffLine = findViewById(R.id.btn_off_line_lis);
        ListView listView = findViewById(R.id.listSolicitudes);
        // Tapping a row selects the request at that position and opens its time or price dialog.
        // Any time dialog already up is removed first, so only one is built for the new selection.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                utilidades.neutralizarDialogo(dialogoTiempo);
                if (listaSolicitudes != null) {
                    try {
                        // The position comes from the adapter, while the data comes from
                        // listaSolicitudes. If a push has just shortened the list, the lookup
                        // fails and the catch below empties the list instead of selecting the
                        // wrong request.
                        solicitudSeleccionada = listaSolicitudes.get(position);
                        if (solicitudSeleccionada != null) {
                            seleccionarTiempo();
                        }
                    } catch (IndexOutOfBoundsException e) {
                        listaSolicitudes.clear();
                    }
                }
            }
        });
        // Starts empty so the adapter has a list before the service pushes its first one through
        // nuevasolicitud.
        listaSolicitudes = new ArrayList<>();

        miAdaptador = new AdaptadorListaSolicitudes(this, listaSolicitudes, this);
        listView.setAdapter(miAdaptador);

        // Extras sent by whoever opened this screen: "pantalla" and "tamanioLista" are stored, and
        // a positive "tamanio" hides the placeholder right away so it does not flash before the
        // first list arrives.
        if (getIntent().getExtras() != null) {
            isPantalla = getIntent().getExtras().getBoolean("pantalla");
            tamanioLista = getIntent().getExtras().getInt("tamanioLista");
            if (getIntent().getExtras().getInt("tamanio") > 0) {
                ocultarSinSolicitud();
            }
        }

        fab_estado = findViewById(R.id.fab);
        // The floating button toggles the shift. When free, it goes occupied and starts the
        // taximeter; when occupied with a taximeter run, it asks before closing the run and
        // opening the charge dialog; when occupied without a run, it opens the charge dialog
        // directly.
        fab_estado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spEstadobtn.getBoolean("estadoBoton", false)) {
                    // Hides the current ad before asking for a new one. The request is made only
                    // when utilidades.isVertical returns false, with classification 3 when going
                    // occupied and 1 when charging.
                    lyPublicidad.hide();
                    //pedir publicidad
                    if (!utilidades.isVertical(ListaSolicitudesActivity.this)) {
                        peticionDePublicidad(3, 0);
                    }
                    cambiarEstadoOcupado();
                    activarTaximetro();
                } else {
                    // isTaximetroRun is read from the service directly, so a click before the
                    // binding exists would dereference a null service.
                    if (servicioSocket.isTaximetroRun) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ListaSolicitudesActivity.this);
                        builder.setMessage("¿Desea terminar la carrera y realizar el cobro?.")
                                .setCancelable(true)
                                .setTitle("Información")
                                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {//finalizar carrera y realizar el cobro
                                        dialog.cancel();
                                        // The order matters: the service closes the run, the
                                        // taximeter service is stopped, the charge dialog is
                                        // opened with the last total, and then
                                        // guardarDatosTaximetro saves the panel values. The save
                                        // has to come before the fields are cleared below, because
                                        // it reads the text views.
                                        servicioSocket.finalizarTaximetro();
                                        stopService(new Intent(ListaSolicitudesActivity.this, TaximetroService.class));
                                        inclTaximetro.setVisibility(View.GONE);
                                        presentarValorCobro();
                                        guardarDatosTaximetro();

                                        // The panel fields are cleared only after
                                        // guardarDatosTaximetro has copied them.
                                        tvHoraInicio.setText("");
                                        tvDistanciaRecorrida.setText("");
                                        tvVelocidad.setText("");
                                        tvTiempo.setText("");
                                        tvCosotoArranque.setText("");
                                        tvValorDistancia.setText("");
                                        tvTiempoEspera.setText("");
                                        tvValorTiempo.setText("");
                                        tvSubTotal.setText("");

                                        //pedir publicidad
                                        if (!utilidades.isVertical(ListaSolicitudesActivity.this)) {
                                            peticionDePublicidad(1, 0);
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {//solo cerrar dialogo
                                        dialog.cancel();
                                    }
                                })
                                .show();
                    } else {
                        //cobrar carrera
                        presentarValorCobro();
                        //pedir publicidad
                        if (!utilidades.isVertical(ListaSolicitudesActivity.this)) {
                            peticionDePublicidad(1, 0);
                        }
                    }
                }
            }
        });


        // Holds "datos_configuracion", a JSON array of settings objects read by
        // definirFormaDePago, definirPasajero and definirHindCobro whenever the charge dialog
        // opens.
        spParametrosConfiguracion = getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE);
    }


    /**
     * @param tipo true muestra el logo normal, false el logo nocturno.
     */
    public void cambiarIcono(boolean tipo) {
        // Only the logo image changes here; cambioColorLista picks the list background colour that
        // goes with it.
        if (tipo) {
            imgLogoKtaxi.setImageResource(R.drawable.logo_ktaxi_normal);
        } else {
            imgLogoKtaxi.setImageResource(R.drawable.logo_ktaxi_nocturno);
        }
    }

    /**
     * Metodo que aplica el estilo en la lista segun la configuracion
     */
    public void cambioColorLista(ListView listView) {
        // With the automatic style (3), utilidades.compararHorasFin(null, null) chooses between
        // the day colours and logo and the night ones. Values other than 1, 2 or 3 leave the
        // background and logo as they are, but the ad layout is still hidden at the end.
        int estilo = spConfiguracionApp.getInt("configuracionEstiloMapa", 3);//El numero por defecto es 3.  1 Dia 2 Noche 3 Auto
        switch (estilo) {
            case 1:
                listView.setBackgroundColor(getResources().getColor(R.color.blanco));
                cambiarIcono(true);
                break;
            case 2:
                listView.setBackgroundColor(getResources().getColor(R.color.seekbarfree));
                cambiarIcono(false);
                break;
            case 3:
                if (utilidades.compararHorasFin(null, null)) {
                    listView.setBackgroundColor(getResources().getColor(R.color.blanco));
                    cambiarIcono(true);
                } else {
                    listView.setBackgroundColor(getResources().getColor(R.color.seekbarfree));
                    cambiarIcono(false);
                }
                break;
        }
        lyPublicidad.hide();
    }

    /**
     * Re-applies the look and the service state that match the stored button flag; a missing flag
     * is treated as occupied here.
     */
    public void comprobarEstado() {
        if (spEstadobtn.getBoolean("estadoBoton", false)) {
            cambiarEstadoLibre();
        } else {
            cambiarEstadoOcupado();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The activity registers again on each resume, so callbacks keep reaching it after another
        // screen has registered in between. estadoServicio re-queries the service, and the
        // floating view is hidden while this screen is in front.
        registrarAcitvityServer(this, "ListaSolicitudesActivity");
        estadoLista = true;

        estadoServicio();
        utilidades.hideFloatingView(this);
    }

    /**
     * Cambia el estado del taxi a ocupado.
     */
    public void cambiarEstadoOcupado() {
        // The button turns red with the occupied icon, the placeholder is shown, and false is
        // persisted first. The service work is then posted to the UI thread.
        fab_estado.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.rojo)));
        fab_estado.setImageResource(R.mipmap.ic_ocupado_lista);
        SharedPreferences.Editor editor;
        mostrarSinSolicitud();
        editor = spEstadobtn.edit();
        editor.putBoolean("estadoBoton", false);
        editor.apply();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cambiarPantallaEncendido();
                // The list is emptied on occupied because no new requests should be offered.
                // Turning the screen-on flags back on keeps the display awake for an active ride.
                miAdaptador.clear();
                if (mBound) {
                    servicioSocket.isEstadoBoton = false;
                    // The service is told to stop taking new requests locally and to report taxi
                    // state 6 (marked as occupied). The button state is reported as 1 only when it
                    // is 0 or 1, so a higher button state already set by a request in progress is
                    // kept.
                    servicioSocket.desactivaEnNuevaSolicitud();/*desactivar local*/
                    servicioSocket.estadoDelTaxi(6);//Ocupado
                    servicioSocket.isEstadoAbordo = false;
                    servicioSocket.isEstadoBoton = false;
                    if (servicioSocket.estadoBoton <= 1) {
                        servicioSocket.estadoBotonDelTaxi(1);
                    }
                }
            }
        });
    }

    /**
     * Cambia el estado del taxi a libre.
     */
    public void cambiarEstadoLibre() {
        // The button turns green with the free icon and true is persisted. The service is then
        // told to accept new requests, to query the server for waiting ones and to resume pending
        // rides, and it receives taxi state 1 and button state 0.
        fab_estado.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.verde)));
        fab_estado.setImageResource(R.mipmap.ic_libre_lista);
        final SharedPreferences.Editor editor = spEstadobtn.edit();
        editor.putBoolean("estadoBoton", true);
        editor.apply();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBound) {
                    servicioSocket.activaEnNuevaSolicitud();/*activar siempre en un estado local*/
                    servicioSocket.consultarSolicitudesEntrantes();/*preguntar si hay solicitudes en el servidor*/
                    servicioSocket.retomarCarreras();/*comprobar si hay carreras pendientes*/
                    servicioSocket.estadoDelTaxi(1);
                    servicioSocket.estadoBotonDelTaxi(0);
                    servicioSocket.isEstadoAbordo = false;
                    servicioSocket.isEstadoBoton = true;
                    // Flushes a taximeter run that was closed but not yet reported.
                    // "parametroTaximetroTemporal" holds the ride id (0 means none), and the first
                    // row stored in DatosEnvioTaximetro holds the saved panel values. When both a
                    // saved total and a non-zero id exist, the data is sent through
                    // MapaPresenter.finalizarTaximetro with totalCarreraCajaTexto as the typed
                    // total. All stored rows are then deleted and the id is reset to 0 so the same
                    // run is not sent twice.
                    int idCarrera = spEstadobtn.getInt("parametroTaximetroTemporal", 0);
                    DatosEnvioTaximetro datosEnvioTaximetro = null;
                    if (DatosEnvioTaximetro.getAll() != null && DatosEnvioTaximetro.getAll().size() > 0) {
                        datosEnvioTaximetro = DatosEnvioTaximetro.getAll().get(0);
                        totalCarrera = datosEnvioTaximetro.getTotalCarrera();
                    }
                    if (totalCarrera != null && idCarrera != 0) {
                        //enviar al servidor los datos pendientes del taximetro
                        if (datosEnvioTaximetro != null) {
                            MapaPresenter mapaPresenter = new MapaPresenter(null, ListaSolicitudesActivity.this);
                            // Reads the position from the service's location service at this
                            // moment, so the end point sent is where the driver is when going
                            // free, not where the run ended.
                            mapaPresenter.finalizarTaximetro(idCarrera, servicioSocket.getIdSolicitudSeleccionada(), servicioSocket.getLocationService().getLatitude(), servicioSocket.getLocationService().getLongitude(),
                                    Double.parseDouble(totalCarrera), Double.parseDouble(totalCarreraCajaTexto), datosEnvioTaximetro.getHoraInicio(), datosEnvioTaximetro.getHoraFin(), datosEnvioTaximetro.getTarifaArranque(), datosEnvioTaximetro.getTiempoTotal(),
                                    datosEnvioTaximetro.getTiempoEspera(), datosEnvioTaximetro.getValorTiempo(), datosEnvioTaximetro.getDistanciaRecorrida(), datosEnvioTaximetro.getValorDistancia());
                        }
                        DatosEnvioTaximetro.deleteAll();
                        editor.putInt("parametroTaximetroTemporal", 0);
                        editor.apply();
                    }
                    // Cleared in both cases, so a total loaded from storage never leaks into the
                    // next charge dialog.
                    totalCarrera = null;
                }


            }
        });
    }

    /*
     * Metodo para regresar al mapa
     * */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {

        // Back returns to MapaBaseActivity with the left slide animation instead of closing the
        // task. finish() runs before startActivity, so this list is not kept on the back stack.
        switch (KeyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                startActivity(new Intent(ListaSolicitudesActivity.this, MapaBaseActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(KeyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home arrow gets the same return-to-map handling as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                startActivity(new Intent(ListaSolicitudesActivity.this, MapaBaseActivity.class));
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Shows a single cancellable informational alert with an "Aceptar" button. The dialog is kept
     * in alerDialogoCancelar, so solicitudAtendida can close it later and onStop can clean it up.
     * The isFinishing check avoids showing a window for an activity that is closing.
     */
    public void dialogoCancelar(final String mensaje) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (utilidades.isVerificarDialogo(alerDialogoCancelar)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ListaSolicitudesActivity.this);
                    builder.setCancelable(true);
                    builder.setMessage(mensaje)
                            .setTitle(getString(R.string.informacion))
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }
                            });
                    if (!isFinishing()) {
                        alerDialogoCancelar = builder.show();
                    }
                }
            }
        });
    }

    /**
     * Called by the service with its current list. The reference is swapped immediately, while the
     * adapter and labels are updated on the UI thread, so the posted code reads the newest list
     * even if several pushes arrive before it runs.
     */
    @Override
    public void nuevasolicitud(ArrayList<Solicitud> listaSolicitudes, final boolean isPantallaH) {
        try {
            this.listaSolicitudes = listaSolicitudes;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // There are three cases. A non-empty list refreshes the adapter and may open
                    // the first request. An empty list shows the placeholder and closes any open
                    // time or purchase dialog, since the request it showed is gone. A null list
                    // only sets the label to 0 and leaves the adapter as it was.
                    if (ListaSolicitudesActivity.this.listaSolicitudes != null) {
                        if (ListaSolicitudesActivity.this.listaSolicitudes.size() > 0) {
                            txtLista.setText("Solicitudes disponibles: " + ListaSolicitudesActivity.this.listaSolicitudes.size());
                            ocultarSinSolicitud();
                            if (miAdaptador != null) {
                                miAdaptador.clear();
                                // addAll copies from the service's list while the service may
                                // still be changing it; a ConcurrentModificationException is
                                // printed and the adapter keeps whatever was added before the
                                // failure.
                                try {
                                    miAdaptador.addAll(ListaSolicitudesActivity.this.listaSolicitudes);
                                } catch (ConcurrentModificationException e) {
                                    e.printStackTrace();
                                }
                            }

                            /*
                             * si el modo pantalla esta habilitado se muestra automaticamente la primera solicitud
                             */
                            if (spConfiguracionApp.getBoolean("configuracionPantalla", true) && isPantallaH) {
                                // Automatic opening happens only when the "configuracionPantalla"
                                // setting is on (default true), the caller passed isPantallaH, and
                                // no request is selected yet, so an open dialog is never replaced
                                // by a later push.
                                if (solicitudSeleccionada == null) {
                                    try {
                                        solicitudSeleccionada = ListaSolicitudesActivity.this.listaSolicitudes.get(0);
                                        seleccionarTiempo();
                                    } catch (IndexOutOfBoundsException e) {
                                        e.getMessage();
                                    }
                                }
                            }
                        } else {
                            txtLista.setText("Solicitudes disponibles: " + ListaSolicitudesActivity.this.listaSolicitudes.size());
                            mostrarSinSolicitud();
                            miAdaptador.clear();
                            if (dialogoTiempo != null && dialogoTiempo.isShowing()) {
                                dialogoTiempo.dismiss();
                            }
                            if (dialogoCompras != null && dialogoCompras.isShowing()) {
                                dialogoCompras.dismiss();
                            }
                        }
                    } else {
                        txtLista.setText("Solicitudes disponibles: " + 0);
                    }
                }
            });
        } catch (ConcurrentModificationException | IllegalArgumentException e) {
            // Only the exception message is read; the callback returns without further handling.
            e.getMessage();
        }
    }

    @Override
    public void solicitudCallCenter(Solicitud solicitud) {
        // A request id of 0 or less from the call center is treated as invalid and closes this
        // screen.
        if (solicitud.getIdSolicitud() <= 0) {
            finish();/*Solicitud invalida, se cierra la actividad*/
        }
    }

    @Override
    public void clienteAceptoTiempo(final boolean isAceptado, final Solicitud solicitudSelect, final String mensaje) {
        // The wait, cancel-confirmation and time dialogs are removed first, whatever the answer
        // is.
        utilidades.neutralizarDialogo(pDialog);
        utilidades.neutralizarDialogo(dialogoEspera);
        utilidades.neutralizarDialogo(dialogoTiempo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On acceptance, the service gets button state 3 and the driver is sent to the map
                // screen, which handles the accepted ride; this list is finished. A rejection only
                // leaves the dialogs closed.
                if (isAceptado) {
                    servicioSocket.estadoBotonDelTaxi(3);
                    ListaSolicitudesActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    startActivity(new Intent(ListaSolicitudesActivity.this, MapaBaseActivity.class));
                    ListaSolicitudesActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void clienteCanceloSolicitud(Solicitud solicitudSelect, final String mensaje, boolean isCancelado) {
        /*El cliente cancelo la solicitud*/
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same cleanup runs for a cancelled ride here and for a cancelled order in
                // clienteCanceloPedido: the dialogs are closed, the client's message is shown as a
                // toast, and the driver is set free again.
                utilidades.neutralizarDialogo(pDialog);
                utilidades.neutralizarDialogo(dialogoEspera);
                utilidades.neutralizarDialogo(dialogoTiempo);
                utilidades.customToastSolicitud(ListaSolicitudesActivity.this, mensaje, R.drawable.ic_error_toast, R.drawable.design_toast_personalizado);
                liberarAlCancelar();
            }
        });
    }

    @Override
    public void clienteCanceloPedido(Solicitud solicitudSelect, final String mensaje, boolean isCancelado) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                utilidades.neutralizarDialogo(pDialog);
                utilidades.neutralizarDialogo(dialogoEspera);
                utilidades.neutralizarDialogo(dialogoTiempo);
                utilidades.customToastSolicitud(ListaSolicitudesActivity.this, mensaje, R.drawable.ic_error_toast, R.drawable.design_toast_personalizado);
                liberarAlCancelar();
            }
        });

    }

    /**
     * Only acts when bound. The driver goes free and the service is told to reactivate after a
     * cancellation. The keep-screen-on flag is then cleared, undoing the one set by
     * cambiarPantallaEncendido while the request was pending.
     */
    public void liberarAlCancelar() {
        if (mBound) {
            cambiarEstadoLibre();
            servicioSocket.activarAlCancelar();
            clearPantallaEncendido();
        }
    }

    /**
     * Adds the keyguard flags again together with FLAG_KEEP_SCREEN_ON. clearPantallaEncendido
     * removes only the keep-on flag, so the lock-screen flags stay set.
     */
    public void cambiarPantallaEncendido() {
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    public void clearPantallaEncendido() {
        win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void mensajeAlertaCancelar(final String mensaje) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Button state 0 is sent before the message is shown, so the service is back in
                // its base state even if the driver never closes the alert.
                servicioSocket.estadoBotonDelTaxi(0);
                dialogoCancelar(mensaje);
            }
        });
    }

    @Override
    public void tiempoEnviado(int tiempo, final Solicitud solicitudSelec) {
        /*Se envio ya el tiempo no se puede atender otra solicitud solo la actual*/
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Called once the time has reached the service. The returned request becomes the
                // selection, and the wait dialog is opened when it does not exist yet or is not
                // showing, so a second report does not stack another dialog.
                solicitudSeleccionada = solicitudSelec;
                if (pDialog != null && !pDialog.isShowing()) {
                    mostrarDialogoEspera();
                }
                if (pDialog == null) {
                    mostrarDialogoEspera();
                }
            }
        });
    }

    @Override
    public void solicitudAtendida(final String mensaje) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Another driver or the server took the request. Every dialog about it is closed,
                // the message is shown, and the local and service selections and the order and
                // request states are reset to 0.
                utilidades.neutralizarDialogo(pDialog);
                utilidades.neutralizarDialogo(dialogoEspera);
                utilidades.neutralizarDialogo(dialogoTiempo);
                dialogoCancelar(mensaje);
                // The message closes itself after 150000 ms, that is two and a half minutes, if
                // the driver has not closed it. The handler is bound to the main looper so the
                // dismiss runs on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        utilidades.neutralizarDialogo(alerDialogoCancelar);
                    }
                };
                handler.postDelayed(runnable, 150000);
                solicitudSeleccionada = null;
                servicioSocket.solicitudSeleccionada = null;
                servicioSocket.estadoPedido = 0;
                servicioSocket.estadoSolicitud = 0;
                servicioSocket.estadoBotonDelTaxi(0);
            }
        });

    }

    /**
     * Muestra un dialogo de progreso mientras se espera la confirmacion del cliente
     */
    public void mostrarDialogoEspera() {
        // Does nothing when the service has no selected request, so a late call after a reset
        // cannot open an empty wait dialog. The check reads the service's selection but then uses
        // the local solicitudSeleccionada, so both are expected to be set together.
        if (utilidades.isVerificarDialogo(pDialog)) {
            if (servicioSocket.solicitudSeleccionada != null) {
                cambiarPantallaEncendido();
                pDialog = new ProgressDialog(activity);
                pDialog.setMessage(getString(R.string.esperando_confirmacion));
                // Orders (non-zero getIdPedido) cannot be abandoned from the wait dialog. For
                // rides, cancelling the dialog opens a confirmation instead of leaving silently.
                if (solicitudSeleccionada.getIdPedido() != 0) {
                    pDialog.setCancelable(false);/*no se puede cancelar*/
                } else {
                    pDialog.setCancelable(true);
                    pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The confirmation is built only when utilidades.isVerificarDialogo
                            // allows it for dialogoEspera. Its text depends on
                            // servicioSocket.estadoAtendiendo(): either a yes/no question or a
                            // notice that the request can no longer be cancelled.
                            if (utilidades.isVerificarDialogo(dialogoEspera)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ListaSolicitudesActivity.this);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setTitle("ALERTA");
                                builder.setCancelable(false);
                                if (servicioSocket.estadoAtendiendo()) {
                                    builder.setMessage(getString(R.string.cancelar_solicitud));
                                    builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            /*Se cancela la espera y se activa la recepcion de mas llamados*/
                                            if (solicitudSeleccionada != null && servicioSocket.isClienteAceptoTiempo()) {
                                                // The cancel is reported with code 12 when the
                                                // client had already accepted the time and with code
                                                // 10 otherwise, both with reason 7. The service then
                                                // takes new requests again, and the local selection,
                                                // the time and wait dialogs, the order state and the
                                                // button state are reset.
                                                servicioSocket.cancelarSolicitud(12, 7, solicitudSeleccionada, false, 0, null);
                                            } else {
                                                servicioSocket.cancelarSolicitud(10, 7, solicitudSeleccionada, false, 0, null);
                                            }
                                            servicioSocket.activaEnNuevaSolicitud();
                                            solicitudSeleccionada = null;
                                            utilidades.neutralizarDialogo(dialogoTiempo);
                                            utilidades.neutralizarDialogo(pDialog);
                                            servicioSocket.estadoPedido = 0;
                                            servicioSocket.estadoBotonDelTaxi(0);
                                        }
                                    });
                                    // Answering "No" reopens the wait dialog, because the
                                    // back-press that led here had already cancelled it.
                                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            mostrarDialogoEspera();
                                        }
                                    });
                                } else {
                                    // In this branch the only button reopens the wait dialog, so
                                    // the driver goes back to waiting for the client.
                                    builder.setMessage("No se puede cancelar la solicitud");
                                    builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            mostrarDialogoEspera();
                                        }
                                    });
                                }
                                dialogoEspera = builder.show();
                            }
                        }
                    });
                }
                if (!isFinishing()) {
                    pDialog.show();
                }
            }

        }
    }

    @Override
    public void alertasDialogos(int idSolicitud) {
        // Closes the time dialog only if it belongs to the request id the service names; an alert
        // for another request leaves the current one open. Both the local and the service
        // selections are cleared so the next list can auto-open.
        if (dialogoTiempo != null && solicitudSeleccionada != null && solicitudSeleccionada.getIdSolicitud() == idSolicitud) {
            dialogoTiempo.dismiss();
            dialogoTiempo = null;
            solicitudSeleccionada = null;
            servicioSocket.solicitudSeleccionada = null;
        }
    }

    @Override
    public void cambiarEstado(final boolean cliente) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the client flag is false the offline button is shown. When it comes back
                // true, the button is hidden and the incoming requests are queried again, because
                // requests may have arrived while it was false.
                if (!cliente) {
                    btnOffLine.setVisibility(View.VISIBLE);

                } else {
                    btnOffLine.setVisibility(View.GONE);
                    servicioSocket.consultarSolicitudesEntrantes();
                }
            }
        });

    }

    @Override
    public void configuracionServidorHelp(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The only button opens the store page through utilidades.calificarApp; the
                // builder sets no cancelable flag, so the dialog can also be dismissed without
                // taking it.
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaSolicitudesActivity.this);
                builder.setMessage(str)
                        .setTitle("Alerta")
                        .setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();//cerrar dialogo
                                utilidades.calificarApp(ListaSolicitudesActivity.this);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the screen leaves while the time dialog is up, the request is released in the service
        // and the dialog is removed, so the request is not kept reserved by a driver who is no
        // longer looking. The floating view is then shown in both cases.
        if (dialogoTiempo != null && dialogoTiempo.isShowing() && mBound) {
            /*
             * Si la aplicacion se cierra y estaba mostrando la ventana de tiempo la quita y libera la carrera
             */
            solicitudSeleccionada = null;
            servicioSocket.borrarCarreraSeleccionada();
            dialogoTiempo.dismiss();
            dialogoTiempo = null;
        }
        utilidades.showFloatingView(this, false);
    }

    /**
     * Cargar los datos del destino en la vista
     *
     * @param solicitud estructura de mensaje de la solicitud.
     */
    public void cargarDestino(View vStub, Solicitud solicitud) {

        // Fills the destination block of a request dialog from the first destination in getlD;
        // without destinations the block is hidden. It also attaches a listener that removes the
        // destination map when the dialog view is detached.
        LinearLayout lyDestino = vStub.findViewById(R.id.ly_destino_ld);
        Destino destino;
        if (solicitud.getlD() == null || solicitud.getlD().size() <= 0) {
            lyDestino.setVisibility(View.GONE);
        } else {
            lyDestino.setVisibility(View.VISIBLE);
            destino = solicitud.getlD().get(0);
            TextView tvBarrio, tvCalle1, tvCalle2, tvRefencia, tvCosto, tvTiempo, tvDistancia;


            tvBarrio = vStub.findViewById(R.id.tv_destino_barrio);
            tvCalle1 = vStub.findViewById(R.id.tv_destino_calle_principal);
            tvCalle2 = vStub.findViewById(R.id.tv_destino_barrio_calle_secundaria);
            tvRefencia = vStub.findViewById(R.id.tv_destino_refencia);
            tvCosto = vStub.findViewById(R.id.tv_destino_costo);
            tvTiempo = vStub.findViewById(R.id.tv_destino_tiempo);
            tvDistancia = vStub.findViewById(R.id.tv_destino_distancia);

            // Cost and distance are shown through toString, and distance gets a " Km" suffix, for
            // example 3.5 becomes "3.5 Km".
            tvCosto.setText(destino.getDesC().toString());
            tvTiempo.setText(destino.getDesT());
            tvDistancia.setText(destino.getDesDis().toString().concat(" Km"));

            // Empty parts are dropped and present ones get a prefix. For example, neighbourhood
            // "Centro", main street "Av 1" and empty secondary street and reference give "Barrio.
            // Centro CP. Av 1".
            String barrio = destino.getDesBar().isEmpty() ? "" : "Barrio. ".concat(destino.getDesBar());
            String cp = destino.getDesCp().isEmpty() ? "" : " CP. ".concat(destino.getDesCp());
            String cs = destino.getDesCs().isEmpty() ? "" : " CS. ".concat(destino.getDesCs());
            String ref = destino.getDesRef().isEmpty() ? "" : " RF. ".concat(destino.getDesRef());

            tvBarrio.setText(barrio.concat(cp).concat(cs).concat(ref));
            tvCalle1.setText(destino.getDesCp());
            tvCalle2.setText(destino.getDesCs());
            tvRefencia.setText(destino.getDesRef());
        }
        // The map fragment is removed when the dialog view leaves the window, so closing one
        // request dialog does not leave a map behind for the next one.
        vStub.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                limpiarFragmentoMapa();
            }
        });
    }

    /**
     * Agregar marcadores al mapa
     *
     * @param tipo enviar que tipo de marcador es.
     */
    public void agregarMarcador(GoogleMap mapaDestino, LatLng posicion, boolean tipo, String detalle) {
        // tipo false uses the destination pin with a "Destino: " snippet, and tipo true uses the
        // user pin with a "Barrio: " snippet; the title is "Destino" in both cases.
        mapaDestino.addMarker(new MarkerOptions().position(posicion)
                .title("Destino")
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                !tipo ? R.mipmap.pin_destino_mini : R.mipmap.pin_usuario_mini)
                        )
                )
                .snippet(!tipo ? "Destino: ".concat(detalle) : "Barrio: ".concat(detalle)));
    }

    public void centrarMarket(GoogleMap mapaDestino, Solicitud solicitud) {
        if (mapaDestino != null) {
            // Nothing happens without a map or without destinations. Otherwise the camera is
            // fitted to the box that holds both the pickup point and the first destination, with
            // 30 pixels of padding.
            if (solicitud.getlD() != null && solicitud.getlD().size() > 0) {
                Destino destino = solicitud.getlD().get(0);

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                //la posicion del destino
                LatLng latLngDestino = new LatLng(destino.getLtD(), destino.getLgD());
                //la posicion del usuario
                LatLng latLngUsuario = new LatLng(solicitud.getLatitud(), solicitud.getLongitud());
                //Se añaden los marcadores al constructor de los límites
                builder.include(latLngDestino);
                builder.include(latLngUsuario);
                mapaDestino.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 30));
            }
        }
    }

    /**
     * Removes the destination map fragment if one is set. commit throws IllegalStateException once
     * the activity has saved its state, for example after onPause, so that case is only logged.
     */
    public void limpiarFragmentoMapa() {
        try {
            if (mapFragmentDestino != null) {
                getSupportFragmentManager().beginTransaction().remove(mapFragmentDestino).commit();
            }
        } catch (IllegalStateException e) {
            Log.e("ListaSolicitudes", "limpiarFragmentoMapa: " + e.getMessage());
        }
    }

    /**
     * Opens the dialog for the selected request. Rides (not isPedido) get the arrival-time dialog;
     * orders of type 1 get the purchase price dialog; orders of type 2 get the parcel price
     * dialog; other order types open nothing. With no selection, it shows "already attended" and
     * resets the button state.
     */
    public void seleccionarTiempo() {
        /*clear data*/
        limpiarFragmentoMapa();
        if (solicitudSeleccionada != null) {
            if (!solicitudSeleccionada.isPedido()) {
                // The time dialog is built only when utilidades.isVerificarDialogo allows it for
                // the current dialogoTiempo.
                if (utilidades.isVerificarDialogo(dialogoTiempo)) {
                    //llenar de numeros al gridView
                    ArrayList<ModeloItemTiempos> items = new ArrayList<>();

                    //default de los tiempos
                    int[] arrayData;

                    // A request without times falls back to 1, 3, 5 and 7 minutes. arrayData keeps
                    // the numbers that will be sent, and items keeps their labels for the grid, so
                    // a grid position maps to the same index in both.
                    if (solicitudSeleccionada.getTiempos().size() == 0) {
                        arrayData = new int[]{1, 3, 5, 7};
                        items.add(new ModeloItemTiempos("1 minuto"));
                        items.add(new ModeloItemTiempos("3 minutos"));
                        items.add(new ModeloItemTiempos("5 minutos"));
                        items.add(new ModeloItemTiempos("7 minutos"));
                    } else {
                        // Server times are shown in the order received; a value of 1 gets the
                        // singular "minuto" label and any other value gets "minutos". The send
                        // button below uses the first and last entries as limits, not the smallest
                        // and largest values.
                        arrayData = new int[solicitudSeleccionada.getTiempos().size()];
                        for (int i = 0; i < solicitudSeleccionada.getTiempos().size(); i++) {
                            if (solicitudSeleccionada.getTiempos().get(i) == 1) {
                                items.add(new ModeloItemTiempos(String.valueOf(solicitudSeleccionada.getTiempos().get(i)).concat(" minuto")));
                            } else {
                                items.add(new ModeloItemTiempos(String.valueOf(solicitudSeleccionada.getTiempos().get(i)).concat(" minutos")));
                            }
                            arrayData[i] = solicitudSeleccionada.getTiempos().get(i);
                        }
                    }
                    // The dialog view is inflated without a parent because
                    // AlertDialog.Builder.setView attaches it later.
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View inflateLayout = inflater.inflate(R.layout.item_seleccionar_tiempos, null, false);
                    cargarDestino(inflateLayout, solicitudSeleccionada);
                    LinearLayout linearColor = inflateLayout.findViewById(R.id.linearColor);
                    // getColor is parsed as a colour string such as "#3366ff"; without one, the
                    // strip is light grey.
                    if (solicitudSeleccionada.getColor() != null) {
                        linearColor.setBackgroundColor(Color.parseColor(solicitudSeleccionada.getColor()));
                    } else {
                        linearColor.setBackgroundColor(Color.parseColor("#dddddd"));
                    }
                    TextView txtServicio = inflateLayout.findViewById(R.id.tv_servicio);
                    utilidades.definirNombreServicio(solicitudSeleccionada, txtServicio);
                    ImageView imgIconoEstadoGpsSolicitud = inflateLayout.findViewById(R.id.img_estado_gps);
                    // The GPS-state icon for the request is shown only when RespuestaConfiguracion
                    // enables it, and the image comes from the request's getConP value.
                    if (RespuestaConfiguracion.isActivarIconoEstadoGpsSolicitud(this)) {
                        imgIconoEstadoGpsSolicitud.setVisibility(View.VISIBLE);
                        imgIconoEstadoGpsSolicitud.setImageResource(utilidades.iconEstadoGpsEnSolicitud(solicitudSeleccionada.getConP()));
                    } else {
                        imgIconoEstadoGpsSolicitud.setVisibility(View.GONE);
                    }
                    LinearLayout lyformaDePago = inflateLayout.findViewById(R.id.srcv_fondo);
                    ImageView imgFormaPago = inflateLayout.findViewById(R.id.imv_icon);

                    imgFormaPago.setImageResource(utilidades.iconFormaPagoSolicitud(solicitudSeleccionada.getTipoFormaPago()));
                    ImageView imgTipoPedido = inflateLayout.findViewById(R.id.btnInfoMapa);
                    if (!solicitudSeleccionada.isPedido()) {
                        imgTipoPedido.setImageResource(utilidades.iconTipoSolitud(0));
                    } else {
                        imgTipoPedido.setImageResource(utilidades.iconTipoSolitud(solicitudSeleccionada.getT()));
                    }
                    boolean isBaliza = solicitudSeleccionada.isQuiosco();
                    int formaPago = solicitudSeleccionada.getTipoFormaPago();
                    // The background depends on the kiosk flag, the payment type, the order flag
                    // and the order type; the form-of-payment icon above comes from the payment
                    // type alone.
                    lyformaDePago.setBackgroundDrawable(utilidades.drawableFondoSolicitud(isBaliza, formaPago, solicitudSeleccionada.isPedido(), solicitudSeleccionada.getT(), this));
                    ImageButton btnCancelar = inflateLayout.findViewById(R.id.accion_cerrar);
                    // The close button rejects the request. It clears the selection first, then
                    // rejects and releases it in the service, lets new requests in again, resets
                    // the button state to 0 and resumes pending rides.
                    btnCancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            utilidades.neutralizarDialogo(dialogoTiempo);
                            solicitudSeleccionada = null;
                            if (mBound) {
                                servicioSocket.rechazarSolicitud();
                                servicioSocket.borrarCarreraSeleccionada();
                                servicioSocket.activaEnNuevaSolicitud();/*se activa de nuevo el estado para que sigan llegando solicitudes*/
                                servicioSocket.estadoBotonDelTaxi(0);
                                servicioSocket.retomarCarreras();
                            }
                        }
                    });
                    // The manual price field exists in the layout but is hidden just below,
                    // because isCobroManual is fixed to false.
                    final EditText et_cobro_carrera = inflateLayout.findViewById(R.id.tv_cobro_carrera);
                    TextView tvPropina = inflateLayout.findViewById(R.id.tv_propina);
                    // The tip line appears only for a non-zero tip, for example "Propina: 1.5".
                    if (solicitudSeleccionada != null && solicitudSeleccionada.getPropina() != 0) {
                        tvPropina.setVisibility(View.VISIBLE);
                        tvPropina.setText("Propina: ".concat(String.valueOf(solicitudSeleccionada.getPropina())));
                    } else {
                        tvPropina.setVisibility(View.GONE);
                    }
                    TextView tvSaldoKtaxi = inflateLayout.findViewById(R.id.tv_saldo_ktaxi);
                    tvSaldoKtaxi.setVisibility(View.GONE);
                    if (solicitudSeleccionada != null && solicitudSeleccionada.getSaldo() != 0) {
                        tvSaldoKtaxi.setVisibility(View.GONE);
                        tvSaldoKtaxi.setText("Saldo ktaxi: ".concat(String.valueOf(solicitudSeleccionada.getSaldo())));
                    } else {
                        tvSaldoKtaxi.setVisibility(View.GONE);
                    }

                    // "Ignorar" differs from the close button: it also removes the request from
                    // the service's list, so it does not come back in the next push, and it does
                    // not resume pending rides.
                    Button btnIgnorar = inflateLayout.findViewById(R.id.btn_ignorar);
                    et_cobro_carrera.setVisibility(View.GONE);
                    servicioSocket.getSpParametrosConfiguracion().getString("datos_configuracion", "");
                    TextView tvBarrio = inflateLayout.findViewById(R.id.tv_barrio);
                    // Neighbourhood, main street and secondary street are each shown only when
                    // utilidades.ocularMostrarCampos accepts the value.
                    if (utilidades.ocularMostrarCampos(solicitudSeleccionada.getBarrio())) {
                        tvBarrio.setVisibility(View.VISIBLE);
                        tvBarrio.setText(solicitudSeleccionada.getBarrio());
                    } else {
                        tvBarrio.setVisibility(View.GONE);
                    }
                    TextView tvCallePrincipal = inflateLayout.findViewById(R.id.tv_calle_principal);
                    if (utilidades.ocularMostrarCampos(solicitudSeleccionada.getCallePrincipal())) {
                        tvCallePrincipal.setVisibility(View.VISIBLE);
                        tvCallePrincipal.setText(solicitudSeleccionada.getCallePrincipal());
                    } else {
                        tvCallePrincipal.setVisibility(View.GONE);
                    }
                    TextView tvCalleSecundara = inflateLayout.findViewById(R.id.tv_calle_secundaria);
                    if (utilidades.ocularMostrarCampos(solicitudSeleccionada.getCalleSecundaria())) {
                        tvCalleSecundara.setVisibility(View.VISIBLE);
                        tvCalleSecundara.setText(solicitudSeleccionada.getCalleSecundaria());
                    } else {
                        tvCalleSecundara.setVisibility(View.GONE);
                    }
                    TextView tvDistanciaTiempo = inflateLayout.findViewById(R.id.tv_distancia_tiempo);
                    // The distance and time text is built by utilidades.tiempoDistancia from the
                    // request.
                    tvDistanciaTiempo.setText(utilidades.tiempoDistancia(solicitudSeleccionada));
                    GridViewWithHeaderAndFooter grid = inflateLayout.findViewById(R.id.grid_time);
                    grid.setAdapter(new GridAdapterSeleccionarTiempo(this, items));

                    final Button btnEnvioTiempo = inflateLayout.findViewById(R.id.btn_envio_tiempo);
                    // The send button starts one minute above the last offered time. With the
                    // default times 1, 3, 5 and 7, it reads "8 minutos".
                    tiempoEnvio = arrayData[arrayData.length - 1];
                    tiempoEnvio = tiempoEnvio + 1;//para que aparezca el numero de minutos
                    btnEnvioTiempo.setText(tiempoEnvio + " minutos");

                    inflateLayout.findViewById(R.id.img_btn_mas).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The upper limit is the last offered time plus 30. With the defaults,
                            // tiempoEnvio can reach 37, and one more press shows the limit message
                            // instead.
                            if (tiempoEnvio >= arrayData[arrayData.length - 1] + 30) {
                                utilidades.mostrarMensajeCorto(ListaSolicitudesActivity.this, "No puede exceder el límite máximo");
                            } else {
                                tiempoEnvio = tiempoEnvio + 1;
                                btnEnvioTiempo.setText(tiempoEnvio + " minutos");
                            }
                        }
                    });

                    inflateLayout.findViewById(R.id.img_btn_menos).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The lower limit is the first offered time. With the defaults, the
                            // button goes down to 1 minute, and one more press shows the minimum
                            // message.
                            if (tiempoEnvio <= arrayData[0]) {
                                utilidades.mostrarMensajeCorto(ListaSolicitudesActivity.this, "No puede exceder el límite mínimo");
                            } else {
                                tiempoEnvio = tiempoEnvio - 1;
                                btnEnvioTiempo.setText(tiempoEnvio + " minutos");
                            }
                        }
                    });

                    // El ingreso manual del valor de la carrera esta deshabilitado
                    final boolean isCobroManual = false;

                    // Sending a time follows a fixed order: the service stops taking other
                    // requests, the request is selected as a ride (type 1), the wait dialog opens,
                    // button state 2 is reported, and then the minutes are sent with a zero
                    // charge. The time dialog is closed even when the service is not bound.
                    btnEnvioTiempo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isCobroManual) {
                                if (mBound) {
                                    servicioSocket.desactivaEnNuevaSolicitud();/*desactivar local*/
                                    servicioSocket.seleccionarSolicitud(solicitudSeleccionada.getIdSolicitud(), 1);
                                    mostrarDialogoEspera();
                                    servicioSocket.estadoBotonDelTaxi(2);
                                    servicioSocket.enviarTiempo(tiempoEnvio, 0);
                                }
                                utilidades.neutralizarDialogo(dialogoTiempo);
                            } else if (et_cobro_carrera.getText().length() >= 1) {
                                // Parsing failure shows a message and keeps the dialog open, so
                                // the driver can correct the value.
                                double cobro;
                                try {
                                    cobro = Double.parseDouble(et_cobro_carrera.getText().toString());
                                } catch (NumberFormatException e) {
                                    utilidades.customToastCorto(ListaSolicitudesActivity.this, "El valor ingresado no es valido");
                                    return;
                                }
                                if (mBound) {
                                    servicioSocket.seleccionarSolicitud(solicitudSeleccionada.getIdSolicitud(), 1);
                                    mostrarDialogoEspera();
                                    servicioSocket.estadoBotonDelTaxi(2);
                                    servicioSocket.enviarTiempo(tiempoEnvio, cobro);
                                }
                                utilidades.neutralizarDialogo(dialogoTiempo);
                            } else {
                                utilidades.customToastCorto(ListaSolicitudesActivity.this, "ingrese el valor de la carrera");
                            }
                        }
                    });

                    // A grid tap sends the minutes at the tapped index of arrayData; for example,
                    // position 2 with the default times sends 5. It follows the same path as the
                    // send button.
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (!isCobroManual) {
                                if (mBound) {
                                    servicioSocket.seleccionarSolicitud(solicitudSeleccionada.getIdSolicitud(), 1);
                                    mostrarDialogoEspera();
                                    servicioSocket.estadoBotonDelTaxi(2);
                                    servicioSocket.enviarTiempo(arrayData[position], 0);
                                }
                                utilidades.neutralizarDialogo(dialogoTiempo);
                            } else if (et_cobro_carrera.getText().length() >= 1) {
                                double cobro;
                                try {
                                    cobro = Double.parseDouble(et_cobro_carrera.getText().toString());
                                } catch (NumberFormatException e) {
                                    utilidades.customToastCorto(ListaSolicitudesActivity.this, "El valor ingresado no es valido");
                                    return;
                                }
                                if (mBound) {
                                    servicioSocket.seleccionarSolicitud(solicitudSeleccionada.getIdSolicitud(), 1);
                                    mostrarDialogoEspera();
                                    servicioSocket.estadoBotonDelTaxi(2);
                                    servicioSocket.enviarTiempo(arrayData[position], cobro);
                                }
                                utilidades.neutralizarDialogo(dialogoTiempo);
                            } else {
                                utilidades.customToastCorto(ListaSolicitudesActivity.this, "ingrese el valor de la carrera");
                            }
                        }
                    });

                    // The dialog cannot be dismissed by back or outside taps, so the driver must
                    // close, ignore or answer. It is not shown while the activity is finishing,
                    // which leaves dialogoTiempo unchanged.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(inflateLayout).setCancelable(false);
                    if (!this.isFinishing()) {
                        dialogoTiempo = builder.show();
                    }
                    // The ignore listener is attached after show(). That works because the button
                    // belongs to the inflated view, which the dialog already contains.
                    btnIgnorar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBound) {
                                servicioSocket.eliminarDeLaLista(solicitudSeleccionada);
                                servicioSocket.rechazarSolicitud();
                                servicioSocket.borrarCarreraSeleccionada();
                                servicioSocket.activaEnNuevaSolicitud();
                                servicioSocket.estadoBotonDelTaxi(0);
                            }
                            utilidades.neutralizarDialogo(dialogoTiempo);
                            solicitudSeleccionada = null;
                        }
                    });
                }

            } else {
                // Orders use getT to pick their layout. Both order layouts need at least three
                // prices in getLp, because indices 0 to 2 are read without checks.
                switch (solicitudSeleccionada.getT()) {
                    case 1:
                        if (utilidades.isVerificarDialogo(dialogoCompras)) {
                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View inflateLayout = inflater.inflate(R.layout.dialog_seleccionar_precio_pedido, null, false);

                            LinearLayout svFondo = inflateLayout.findViewById(R.id.scrv_pedido);
                            LinearLayout linearColor = inflateLayout.findViewById(R.id.linearColor);
                            if (solicitudSeleccionada.getColor() != null) {
                                linearColor.setBackgroundColor(Color.parseColor(solicitudSeleccionada.getColor()));
                            } else {
                                linearColor.setBackgroundColor(Color.parseColor("#dddddd"));
                            }
                            TextView txtServicio = inflateLayout.findViewById(R.id.tv_servicio);
                            utilidades.definirNombreServicio(solicitudSeleccionada, txtServicio);

                            svFondo.setBackgroundDrawable(utilidades.drawableFondoSolicitud(solicitudSeleccionada.isQuiosco()
                                    , solicitudSeleccionada.getTipoFormaPago(), solicitudSeleccionada.isPedido()
                                    , solicitudSeleccionada.getT(), this));

                            final TextView txtNombreCliente = inflateLayout.findViewById(R.id.txt_nombre_cliente);
                            final TextView txtPedidoCom = inflateLayout.findViewById(R.id.txt_pedido_com);
                            TextView lugarcompra = inflateLayout.findViewById(R.id.tv_lugar_compra);
                            TextView lugarentrega = inflateLayout.findViewById(R.id.tv_lugar_entrega);
                            Button btnAceptarCompra = inflateLayout.findViewById(R.id.btn_aceptar_compra);
                            Button btnCancelarCompra = inflateLayout.findViewById(R.id.btn_cancelar_compra);
                            final RadioButton rbUno = inflateLayout.findViewById(R.id.rb_precio_one);
                            // Each price is shown with two decimals through
                            // utilidades.dosDecimales.
                            rbUno.setText(utilidades.dosDecimales(this, solicitudSeleccionada.getLp().get(0)));
                            final RadioButton rbDos = inflateLayout.findViewById(R.id.rb_precio_two);
                            rbDos.setText(utilidades.dosDecimales(this, solicitudSeleccionada.getLp().get(1)));
                            final RadioButton rbTre = inflateLayout.findViewById(R.id.rb_precio_there);
                            rbTre.setText(utilidades.dosDecimales(this, solicitudSeleccionada.getLp().get(2)));
                            final RadioButton rbCuatro = inflateLayout.findViewById(R.id.rb_precio_four);
                            final LinearLayout lyPreciosOtro = inflateLayout.findViewById(R.id.ly_precio_otros);
                            final TextView tvPrecioOtro = inflateLayout.findViewById(R.id.tv_precio_otro);

                            /*Botones de aumento y deduccion*/
                            final ImageButton btnPrecioAumentar = inflateLayout.findViewById(R.id.btn_precio_aumentar);
                            final ImageButton btnPrecioDisminuir = inflateLayout.findViewById(R.id.btn_precio_disminuir);

                            // The custom price block stays hidden until the fourth option is
                            // chosen.
                            lyPreciosOtro.setVisibility(View.GONE);
                            txtNombreCliente.setText(solicitudSeleccionada.getNombresCliente());
                            txtPedidoCom.setText(solicitudSeleccionada.getPedido());
                            lugarcompra.setText(solicitudSeleccionada.getLugarCompra());
                            lugarentrega.setText(solicitudSeleccionada.getBarrio());

                            // The price lives in a one-slot array so the anonymous listeners can
                            // change it. 0 means nothing has been chosen, and the accept button
                            // refuses to send in that state.
                            final double[] precio = new double[1];
                            precio[0] = 0d;
                            // Each option unchecks the other three when checked, so only one stays
                            // checked, and it copies its listed price into precio[0].
                            rbUno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        precio[0] = solicitudSeleccionada.getLp().get(0);
                                        lyPreciosOtro.setVisibility(View.GONE);
                                        rbDos.setChecked(false);
                                        rbTre.setChecked(false);
                                        rbCuatro.setChecked(false);
                                    }
                                }
                            });

                            rbDos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        precio[0] = solicitudSeleccionada.getLp().get(1);
                                        lyPreciosOtro.setVisibility(View.GONE);
                                        rbUno.setChecked(false);
                                        rbTre.setChecked(false);
                                        rbCuatro.setChecked(false);
                                    }
                                }
                            });

                            rbTre.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        precio[0] = solicitudSeleccionada.getLp().get(2);
                                        lyPreciosOtro.setVisibility(View.GONE);
                                        rbUno.setChecked(false);
                                        rbDos.setChecked(false);
                                        rbCuatro.setChecked(false);
                                    }
                                }
                            });

                            // The fourth option opens the custom price editor, which starts at the
                            // third listed price. Its value comes from the text field, so each
                            // step uses the displayed two-decimal value.
                            rbCuatro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        lyPreciosOtro.setVisibility(View.VISIBLE);
                                        tvPrecioOtro.setText(utilidades.dosDecimales(ListaSolicitudesActivity.this, solicitudSeleccionada.getLp().get(2)));
                                        precio[0] = solicitudSeleccionada.getLp().get(2);
                                        rbUno.setChecked(false);
                                        rbDos.setChecked(false);
                                        rbTre.setChecked(false);
                                    }
                                }
                            });

                            btnPrecioAumentar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    /*Convierto el valor del textView a double*/
                                    double valorActual = Double.parseDouble(tvPrecioOtro.getText().toString());
                                    // The custom price rises by getAu per press until it reaches
                                    // getM. With Lp 2.00, 3.00, 4.00, Au 0.50 and M 5.00, it goes
                                    // 4.00, 4.50, 5.00, and the next press disables the plus
                                    // button. A successful step with either button enables the
                                    // opposite one again. A step that would pass getM is not taken
                                    // (half a cent absorbs the sums' rounding).
                                    if (valorActual + solicitudSeleccionada.getAu() > solicitudSeleccionada.getM() + 0.005/*Es el precio maximo que se puede ingresar*/) {
                                        utilidades.customToastCorto(ListaSolicitudesActivity.this, "No se puede aumentar mas la cantidad");
                                        btnPrecioAumentar.setEnabled(false);
                                    } else {
                                        btnPrecioDisminuir.setEnabled(true);
                                        String aumento = utilidades.dosDecimales(ListaSolicitudesActivity.this, valorActual + solicitudSeleccionada.getAu());
                                        tvPrecioOtro.setText(aumento);
                                        precio[0] = valorActual + solicitudSeleccionada.getAu();
                                    }
                                }
                            });

                            // The minus button enables plus again after a step, and disables
                            // itself when the next step would pass below the first listed price.
                            btnPrecioDisminuir.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    /*Convierto el valor del textView a double*/
                                    double valorActual = Double.parseDouble(tvPrecioOtro.getText().toString());

                                    // The lower bound is the first listed price, not the starting
                                    // value. With prices 2.00, 3.00, 4.00 and step 0.50, the
                                    // custom price goes 4.00, 3.50, 3.00, 2.50, 2.00, and the next
                                    // press disables minus. Half a cent absorbs the rounding of
                                    // the sums. The inner check also skips the step when the shown
                                    // value is already at or below the first price.
                                    if (valorActual - solicitudSeleccionada.getAu() < solicitudSeleccionada.getLp().get(0) - 0.005) {
                                        utilidades.customToastCorto(ListaSolicitudesActivity.this, "No se puede reducir la cantidad");
                                        btnPrecioDisminuir.setEnabled(false);
                                    } else {
                                        if (valorActual > solicitudSeleccionada.getLp().get(0)) {
                                            btnPrecioAumentar.setEnabled(true);
                                            String disminucion = utilidades.dosDecimales(ListaSolicitudesActivity.this, valorActual - solicitudSeleccionada.getAu());
                                            tvPrecioOtro.setText(disminucion);
                                            precio[0] = valorActual - solicitudSeleccionada.getAu();
                                        }
                                    }
                                }
                            });
                            // Unlike the time dialog, this one keeps the default cancelable
                            // setting.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setView(inflateLayout);
                            if (!this.isFinishing()) {
                                dialogoCompras = builder.show();
                            }
                            // Cancelling a purchase runs the same release as closing the time
                            // dialog: rejection, release in the service, reactivation, button
                            // state 0 and resume of pending rides.
                            btnCancelarCompra.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    utilidades.neutralizarDialogo(dialogoCompras);
                                    solicitudSeleccionada = null;
                                    if (mBound) {
                                        servicioSocket.rechazarSolicitud();
                                        servicioSocket.borrarCarreraSeleccionada();
                                        servicioSocket.activaEnNuevaSolicitud();
                                        servicioSocket.estadoBotonDelTaxi(0);
                                        servicioSocket.retomarCarreras();
                                    }
                                }
                            });

                            btnAceptarCompra.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mBound) {
                                        // An order is selected by getIdPedido as type 2, where
                                        // rides use getIdSolicitud as type 1. The chosen price is
                                        // sent, the wait dialog opens, and button state 2 is
                                        // reported; with no price chosen, a message asks for one
                                        // first.
                                        if (precio[0] != 0) {
                                            servicioSocket.seleccionarSolicitud(solicitudSeleccionada.getIdPedido(), 2);
                                            servicioSocket.enviarAceptarPedido(precio[0]);
                                            mostrarDialogoEspera();
                                            utilidades.neutralizarDialogo(dialogoCompras);
                                            servicioSocket.estadoBotonDelTaxi(2);
                                        } else {
                                            utilidades.customToastCorto(ListaSolicitudesActivity.this, getString(R.string.precio_antes_envio));
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    // Parcel orders show pickup and delivery address fields instead of the
                    // purchase place, and use the same three-price picker with the custom step
                    // editor.
                    case 2: //Encomienda
                        if (utilidades.isVerificarDialogo(dialogoCompras)) {

                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View inflateLayout = inflater.inflate(R.layout.dialog_seleccionar_precio_encomienda, null, false);

                            // Here the background goes on a ScrollView, while in the purchase
                            // layout it goes on a LinearLayout.
                            ScrollView svFondo = inflateLayout.findViewById(R.id.scrv_pedido);
                            LinearLayout linearColor = inflateLayout.findViewById(R.id.linearColor);
                            if (solicitudSeleccionada.getColor() != null) {
                                linearColor.setBackgroundColor(Color.parseColor(solicitudSeleccionada.getColor()));
                            } else {
                                linearColor.setBackgroundColor(Color.parseColor("#dddddd"));
                            }
                            TextView txtServicio = inflateLayout.findViewById(R.id.tv_servicio);
                            utilidades.definirNombreServicio(solicitudSeleccionada, txtServicio);
                            svFondo.setBackgroundDrawable(utilidades.drawableFondoSolicitud(solicitudSeleccionada.isQuiosco()
                                    , solicitudSeleccionada.getTipoFormaPago(), solicitudSeleccionada.isPedido()
                                    , solicitudSeleccionada.getT(), this));
                            TextView tvDesde = inflateLayout.findViewById(R.id.tv_desde);
                            TextView tvEntrega = inflateLayout.findViewById(R.id.tv_entregar);
                            TextView tvCallePrincipal = inflateLayout.findViewById(R.id.tv_calle_principal);
                            TextView tvCalleSecundaria = inflateLayout.findViewById(R.id.tv_calle_secundaria);
                            TextView tvReferencia = inflateLayout.findViewById(R.id.tv_referecnia);
                            TextView tvDescripcionEncomienda = inflateLayout.findViewById(R.id.tv_encomienda);


                            Button btnAceptarCompra = inflateLayout.findViewById(R.id.btn_aceptar_compra);
                            Button btnCancelarCompra = inflateLayout.findViewById(R.id.btn_cancelar_compra);

                            final RadioButton rbUno = inflateLayout.findViewById(R.id.rb_precio_one);
                            rbUno.setText(utilidades.dosDecimales(this, solicitudSeleccionada.getLp().get(0)));
                            final RadioButton rbDos = inflateLayout.findViewById(R.id.rb_precio_two);
                            rbDos.setText(utilidades.dosDecimales(this, solicitudSeleccionada.getLp().get(1)));
                            final RadioButton rbTre = inflateLayout.findViewById(R.id.rb_precio_there);
                            rbTre.setText(utilidades.dosDecimales(this, solicitudSeleccionada.getLp().get(2)));
                            final RadioButton rbCuatro = inflateLayout.findViewById(R.id.rb_precio_four);
                            final LinearLayout lyPreciosOtro = inflateLayout.findViewById(R.id.ly_precio_otros);
                            final TextView tvPrecioOtro = inflateLayout.findViewById(R.id.tv_precio_otro);
                            final Button btnPrecioAumentar = inflateLayout.findViewById(R.id.btn_precio_aumentar);
                            final Button btnPrecioDisminuir = inflateLayout.findViewById(R.id.btn_precio_disminuir);


                            lyPreciosOtro.setVisibility(View.GONE);
                            // getbE fills "from" and the request's neighbourhood fills "deliver
                            // to"; the streets, reference and description follow.
                            tvDesde.setText(solicitudSeleccionada.getbE());
                            tvEntrega.setText(solicitudSeleccionada.getBarrio());
                            tvCallePrincipal.setText(solicitudSeleccionada.getCallePrincipal());
                            tvCalleSecundaria.setText(solicitudSeleccionada.getCalleSecundaria());
                            tvReferencia.setText(solicitudSeleccionada.getReferencia());
                            tvDescripcionEncomienda.setText(solicitudSeleccionada.getPedido());


                            // Same one-slot price holder as the purchase dialog; a value of 0
                            // blocks the accept button.
                            final double[] precio = new double[1];
                            precio[0] = 0d;
                            rbUno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        precio[0] = solicitudSeleccionada.getLp().get(0);
                                        lyPreciosOtro.setVisibility(View.GONE);
                                        rbDos.setChecked(false);
                                        rbTre.setChecked(false);
                                        rbCuatro.setChecked(false);
                                    }
                                }
                            });

                            rbDos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        precio[0] = solicitudSeleccionada.getLp().get(1);
                                        lyPreciosOtro.setVisibility(View.GONE);
                                        rbUno.setChecked(false);
                                        rbTre.setChecked(false);
                                        rbCuatro.setChecked(false);
                                    }
                                }
                            });

                            rbTre.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        precio[0] = solicitudSeleccionada.getLp().get(2);
                                        lyPreciosOtro.setVisibility(View.GONE);
                                        rbUno.setChecked(false);
                                        rbDos.setChecked(false);
                                        rbCuatro.setChecked(false);
                                    }
                                }
                            });

                            // The fourth option shows the stepper starting at the third listed
                            // price, as in the purchase dialog.
                            rbCuatro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        lyPreciosOtro.setVisibility(View.VISIBLE);
                                        tvPrecioOtro.setText(utilidades.dosDecimales(ListaSolicitudesActivity.this, solicitudSeleccionada.getLp().get(2)));
                                        precio[0] = solicitudSeleccionada.getLp().get(2);
                                        rbUno.setChecked(false);
                                        rbDos.setChecked(false);
                                        rbTre.setChecked(false);
                                    }
                                }
                            });

                            // The upper bound is getM. With prices 2.00, 3.00, 4.00, step 0.50 and
                            // maximum 5.00, the value goes 4.00, 4.50, 5.00, and the next press
                            // disables plus.
                            btnPrecioAumentar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    /*Convierto el valor del textView a double*/
                                    double valorActual = Double.parseDouble(tvPrecioOtro.getText().toString());
                                    // The step may not land on the limits; half a cent absorbs the sums' rounding.
                                    if (valorActual + solicitudSeleccionada.getAu() > solicitudSeleccionada.getM() + 0.005/*Es el precio maximo que se puede ingresar*/) {
                                        utilidades.customToastCorto(ListaSolicitudesActivity.this, "No se puede aumentar mas la cantidad");
                                        btnPrecioAumentar.setEnabled(false);
                                    } else {
                                        btnPrecioDisminuir.setEnabled(true);
                                        String aumento = utilidades.dosDecimales(ListaSolicitudesActivity.this, valorActual + solicitudSeleccionada.getAu());
                                        tvPrecioOtro.setText(aumento);
                                        precio[0] = valorActual + solicitudSeleccionada.getAu();
                                    }
                                }
                            });

                            btnPrecioDisminuir.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    /*Convierto el valor del textView a double*/
                                    double valorActual = Double.parseDouble(tvPrecioOtro.getText().toString());

                                    // Same lower bound as the purchase dialog: the first listed
                                    // price, with half a cent of tolerance.
                                    if (valorActual - solicitudSeleccionada.getAu() < solicitudSeleccionada.getLp().get(0) - 0.005) {
                                        utilidades.customToastCorto(ListaSolicitudesActivity.this, "No se puede reducir la cantidad");
                                        btnPrecioDisminuir.setEnabled(false);
                                    } else {
                                        if (valorActual > solicitudSeleccionada.getLp().get(0)) {
                                            btnPrecioAumentar.setEnabled(true);
                                            String disminucion = utilidades.dosDecimales(ListaSolicitudesActivity.this, valorActual - solicitudSeleccionada.getAu());
                                            tvPrecioOtro.setText(disminucion);
                                            precio[0] = valorActual - solicitudSeleccionada.getAu();
                                        }
                                    }
                                }
                            });
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setView(inflateLayout);
                            // Shown right after it is built, without the isFinishing check that
                            // the purchase dialog uses.
                            dialogoCompras = builder.show();
                            btnCancelarCompra.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    utilidades.neutralizarDialogo(dialogoCompras);
                                    solicitudSeleccionada = null;
                                    if (mBound) {
                                        servicioSocket.rechazarSolicitud();
                                        servicioSocket.borrarCarreraSeleccionada();
                                        servicioSocket.activaEnNuevaSolicitud();
                                        servicioSocket.estadoBotonDelTaxi(0);
                                        servicioSocket.retomarCarreras();
                                    }
                                }
                            });

                            // Sends the chosen price for the order selected by getIdPedido; as in
                            // the purchase dialog, a price of 0 keeps the dialog open with a
                            // message.
                            btnAceptarCompra.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mBound) {
                                        if (precio[0] != 0) {
                                            servicioSocket.seleccionarSolicitud(solicitudSeleccionada.getIdPedido(), 2);
                                            servicioSocket.enviarAceptarPedido(precio[0]);
                                            mostrarDialogoEspera();
                                            utilidades.neutralizarDialogo(dialogoCompras);
                                            servicioSocket.estadoBotonDelTaxi(2);
                                        } else {
                                            utilidades.customToastCorto(ListaSolicitudesActivity.this, getString(R.string.precio_antes_envio));
                                        }
                                    }
                                }
                            });
                        }
                        break;
                }
            }

        } else {
            // Reached when no request is selected, for example when the adapter asks for more time
            // after the selection was cleared. The service's button state is reset both through
            // estadoBotonDelTaxi(0) and directly through its field.
            utilidades.customToastCorto(this, getString(R.string.solicitud_atendida));
            servicioSocket.estadoBotonDelTaxi(0);
            utilidades.neutralizarDialogo(dialogoTiempo);
            servicioSocket.estadoBoton = 0;
            solicitudSeleccionada = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the temporary total is saved, so a rotation while charging keeps the taximeter
        // amount that presentarValorCobro restores.
        outState.putString("totalCarreraTemporal", totalCarreraTemporal);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The selection is read under "solicitudSeleccionada", but onSaveInstanceState writes only
        // the total; without that key getParcelable returns null.
        solicitudSeleccionada = savedInstanceState.getParcelable("solicitudSeleccionada");
        totalCarreraTemporal = savedInstanceState.getString("totalCarreraTemporal");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every dialog that refers to a request is closed when the screen stops, so none remains
        // attached to a window that is no longer visible.
        estadoLista = false;
        utilidades.neutralizarDialogo(pDialog);
        utilidades.neutralizarDialogo(dialogoTiempo);
        utilidades.neutralizarDialogo(dialogoEspera);
        utilidades.neutralizarDialogo(alerDialogoCancelar);
        utilidades.neutralizarDialogo(dialogoCompras);
    }

    @Override
    public void masTiempo(Solicitud solicitudSeleccionada) {
        // Called from the adapter to reopen the time dialog for a request; a null request is
        // ignored.
        this.solicitudSeleccionada = solicitudSeleccionada;
        if (this.solicitudSeleccionada != null) {
            seleccionarTiempo();
        }
    }

    @Override
    public void enviarTiempo(int tiempo, Solicitud solicitudSeleccionada) {
        // The adapter can send a time directly. The order is the same as the dialog's send button:
        // stop new requests, select as a ride, open the wait dialog, report button state 2, then
        // send the minutes with no charge.
        this.solicitudSeleccionada = solicitudSeleccionada;
        if (mBound) {
            servicioSocket.desactivaEnNuevaSolicitud();/*desactivar local*/
            servicioSocket.seleccionarSolicitud(this.solicitudSeleccionada.getIdSolicitud(), 1);
            mostrarDialogoEspera();
            servicioSocket.estadoBotonDelTaxi(2);
            servicioSocket.enviarTiempo(tiempo, 0);
        }
        utilidades.neutralizarDialogo(dialogoTiempo);
    }

    /**
     * Builds the charge dialog. It fills the cost from the taximeter total, the saldo and tip from
     * the selected request, and the amount to collect from totalCarrera. It keeps the amount
     * updated as fields change and binds each payment button to definirFormaPago. The dialog is
     * built only when utilidades.isVerificarDialogo allows it for dialogCobro.
     */
    public void presentarValorCobro() {
        if (utilidades.isVerificarDialogo(dialogCobro)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View vistaInflate = inflater.inflate(R.layout.dialog_cobro_forma_pago, null, false);
            //icono del tipo de cobro
            final ImageView imgIconoFormaPago = vistaInflate.findViewById(R.id.img_tipo_cobro);
            //icono del cerrar el dialogo
            final ImageView imgIconoCerrarDialogoCobro = vistaInflate.findViewById(R.id.img_salir);
            // tipos de pago
            final Button btnVoucher = vistaInflate.findViewById(R.id.btn_vaucher);
            final Button btnVoucherPin = vistaInflate.findViewById(R.id.btn_envio_pin);
            final Button btnVoucherClienteUido = vistaInflate.findViewById(R.id.btn_cliente_uido);
            final Button btnPayPhone = vistaInflate.findViewById(R.id.btn_pay_phone);
            final Button btnDineroElectronico = vistaInflate.findViewById(R.id.btn_electronico);
            final Button btnEfectivo = vistaInflate.findViewById(R.id.btn_efectivo);
            //Incrementar numero de pasajero
            final Button btnMaspasajero = vistaInflate.findViewById(R.id.btn_mas_pasajero);
            //Decrementar numero de pasajero
            final Button btnMenosPasajero = vistaInflate.findViewById(R.id.btn_menos_pasajero);
            //boton para tarjeta de credito
            Button btnTarjetaCredito = vistaInflate.findViewById(R.id.btn_registro_tarjeta_credito);

            // The credit card button follows the isMostrarBotonTC setting; without those settings,
            // the layout default is kept.
            if (utilidades.obtenerConfiguracionesAdicionales(getApplicationContext()) != null) {
                if (utilidades.obtenerConfiguracionesAdicionales(getApplicationContext()).isMostrarBotonTC()) {
                    btnTarjetaCredito.setVisibility(View.VISIBLE);
                } else {
                    btnTarjetaCredito.setVisibility(View.GONE);
                }
            }

            final TableRow rowSaldoKtaxi = vistaInflate.findViewById(R.id.fila_saldo_ktaxi);
            LinearLayout lyPasajero = vistaInflate.findViewById(R.id.ly_pasajeros);
            LinearLayout lyVaucher = vistaInflate.findViewById(R.id.ly_voucher);

            // Passenger controls are shown according to configuration id 17.
            definirPasajero(lyPasajero);

            // Voucher options are opened up front when the service's selected request was paid by
            // voucher (type 1); definirFormaDePago below can still change this.
            if (mBound) {
                if (servicioSocket.solicitudSeleccionada != null && servicioSocket.solicitudSeleccionada.getTipoFormaPago() == 1) {//Con Voucher
                    lyVaucher.setVisibility(View.VISIBLE);
                }
            }

            definirIconoFormaDePago(imgIconoFormaPago);

            final EditText etCostoCarrera = vistaInflate.findViewById(R.id.et_costo_carrera);
            final EditText etSaldoKtaxi = vistaInflate.findViewById(R.id.et_saldo_ktaxi);
            final EditText EtPropina = vistaInflate.findViewById(R.id.et_propina);
            final EditText etValorCobrar = vistaInflate.findViewById(R.id.et_valor_cobro);
            // Sets the example hint and replaces valorMaximo before any charge method compares
            // against it.
            definirHindCobro(etCostoCarrera);

            //Si la variable esta nula el dato seguira presentado el valor temporal
            if (totalCarreraTemporal != null) {
                // A saved temporary total takes priority over the live one. After recreation, the
                // value saved by onSaveInstanceState is shown; otherwise the live total is copied
                // into the temporary one so it can be saved.
                totalCarrera = totalCarreraTemporal;
            }
            if (totalCarrera != null) {
                totalCarreraTemporal = totalCarrera;
            }
            // The amount to collect is computed, not typed, so it stays disabled.
            etValorCobrar.setEnabled(false);

            final TextView TvNumeroPasajero = vistaInflate.findViewById(R.id.tv_num_pasajero);
            // With a selected request, saldo and tip come from that request; without one, both are
            // set to zero and the saldo row is hidden.
            if (solicitudSeleccionada != null) {
                etSaldoKtaxi.setText(String.valueOf(solicitudSeleccionada.getSaldo()));
                EtPropina.setText(String.valueOf(solicitudSeleccionada.getPropina()));
                // A total of "0" is shown as "0.00", so the formatting watcher below always starts
                // from a two-decimal text.
                if (totalCarrera != null && !totalCarrera.isEmpty()) {
                    if (totalCarrera.equals("0")) {
                        etCostoCarrera.setText("0.00");
                    } else {
                        etCostoCarrera.setText(totalCarrera);
                    }
                    // Example: cost 4.50, saldo 1.00 and tip 0.50 give 4.50 - 1.00 + 0.50 = 4.00
                    // in the amount field.
                    double costoCarrera = !etCostoCarrera.getText().toString().isEmpty() ? Double.parseDouble(etCostoCarrera.getText().toString()) : 0;
                    double saldoKtaxi = !etSaldoKtaxi.getText().toString().isEmpty() ? Double.parseDouble(etSaldoKtaxi.getText().toString()) : 0;
                    double propina = !EtPropina.getText().toString().isEmpty() ? Double.parseDouble(EtPropina.getText().toString()) : 0;
                    etValorCobrar.setText(utilidades.dosDecimales(this, totalCarrera(costoCarrera, saldoKtaxi, propina)));
                } else {
                    etCostoCarrera.setText("0.00");
                    double costoCarrera = !etCostoCarrera.getText().toString().isEmpty() ? Double.parseDouble(etCostoCarrera.getText().toString()) : 0;
                    double saldoKtaxi = !etSaldoKtaxi.getText().toString().isEmpty() ? Double.parseDouble(etSaldoKtaxi.getText().toString()) : 0;
                    double propina = !EtPropina.getText().toString().isEmpty() ? Double.parseDouble(EtPropina.getText().toString()) : 0;
                    etValorCobrar.setText(utilidades.dosDecimales(this, totalCarrera(costoCarrera, saldoKtaxi, propina)));
                }
                // A zero cost, written in any of the five forms checked here with a point or a
                // comma, leaves the field editable so the driver can type the fare. A non-zero
                // taximeter total is locked unless the taximeter allowed editing
                // (valorEditarCostoC not 0).
                if (etCostoCarrera.getText().toString().trim().equals("0") || etCostoCarrera.getText().toString().trim().equals("0.00") || etCostoCarrera.getText().toString().trim().equals("0,00") || etCostoCarrera.getText().toString().trim().equals("0.0") || etCostoCarrera.getText().toString().trim().equals("0,0")) {
                    etCostoCarrera.setEnabled(true);
                } else {
                    if (valorEditarCostoC == 0) {
                        etCostoCarrera.setEnabled(false);
                    } else {
                        etCostoCarrera.setEnabled(true);
                    }
                }
            } else {
                rowSaldoKtaxi.setVisibility(View.GONE);
                if (totalCarrera != null && !totalCarrera.isEmpty()) {
                    if (totalCarrera.equals("0")) {
                        etCostoCarrera.setText("0.00");
                    } else {
                        etCostoCarrera.setText(totalCarrera);
                    }
                    etSaldoKtaxi.setText(String.valueOf(0.0));
                    EtPropina.setText(String.valueOf(0.0));
                    // These parses skip a lone "." as well as empty text, treating both as 0.
                    double costoCarrera = !etCostoCarrera.getText().toString().isEmpty() && !etCostoCarrera.getText().toString().equals(".") ? Double.parseDouble(etCostoCarrera.getText().toString()) : 0;
                    double saldoKtaxi = !etSaldoKtaxi.getText().toString().isEmpty() && !etSaldoKtaxi.getText().toString().equals(".") ? Double.parseDouble(etSaldoKtaxi.getText().toString()) : 0;
                    double propina = !EtPropina.getText().toString().isEmpty() && !EtPropina.getText().toString().equals(".") ? Double.parseDouble(EtPropina.getText().toString()) : 0;
                    etValorCobrar.setText(utilidades.dosDecimales(this, totalCarrera(costoCarrera, saldoKtaxi, propina)));
                } else {
                    etCostoCarrera.setText("0.00");
                    etSaldoKtaxi.setText("0.00");
                    EtPropina.setText("0.00");
                    double costoCarrera = !etCostoCarrera.getText().toString().isEmpty() && !etCostoCarrera.getText().toString().equals(".") ? Double.parseDouble(etCostoCarrera.getText().toString()) : 0;
                    double saldoKtaxi = !etSaldoKtaxi.getText().toString().isEmpty() && !etSaldoKtaxi.getText().toString().equals(".") ? Double.parseDouble(etSaldoKtaxi.getText().toString()) : 0;
                    double propina = !EtPropina.getText().toString().isEmpty() && !EtPropina.getText().toString().equals(".") ? Double.parseDouble(EtPropina.getText().toString()) : 0;
                    etValorCobrar.setText(utilidades.dosDecimales(this, totalCarrera(costoCarrera, saldoKtaxi, propina)));
                }
                if (etCostoCarrera.getText().toString().trim().equals("0") || etCostoCarrera.getText().toString().trim().equals("0.00") || etCostoCarrera.getText().toString().trim().equals("0,00") || etCostoCarrera.getText().toString().trim().equals("0.0") || etCostoCarrera.getText().toString().trim().equals("0,0")) {
                    etCostoCarrera.setEnabled(true);
                } else {
                    if (valorEditarCostoC == 0) {
                        etCostoCarrera.setEnabled(false);
                    } else {
                        etCostoCarrera.setEnabled(true);
                    }
                }
            }

            // Editing saldo or tip recomputes the amount to collect from all three fields on each
            // change.
            etSaldoKtaxi.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    double costoCarrera = !etCostoCarrera.getText().toString().isEmpty() && !etCostoCarrera.getText().toString().equals(".") ? Double.parseDouble(etCostoCarrera.getText().toString()) : 0;
                    double saldoKtaxi = !etSaldoKtaxi.getText().toString().isEmpty() && !etSaldoKtaxi.getText().toString().equals(".") ? Double.parseDouble(etSaldoKtaxi.getText().toString()) : 0;
                    double propina = !EtPropina.getText().toString().isEmpty() && !EtPropina.getText().toString().equals(".") ? Double.parseDouble(EtPropina.getText().toString()) : 0;
                    etValorCobrar.setText(utilidades.dosDecimales(ListaSolicitudesActivity.this, totalCarrera(costoCarrera, saldoKtaxi, propina)));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            EtPropina.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    double costoCarrera = !etCostoCarrera.getText().toString().isEmpty() && !etCostoCarrera.getText().toString().equals(".") ? Double.parseDouble(etCostoCarrera.getText().toString()) : 0;
                    double saldoKtaxi = !etSaldoKtaxi.getText().toString().isEmpty() && !etSaldoKtaxi.getText().toString().equals(".") ? Double.parseDouble(etSaldoKtaxi.getText().toString()) : 0;
                    double propina = !EtPropina.getText().toString().isEmpty() && !EtPropina.getText().toString().equals(".") ? Double.parseDouble(EtPropina.getText().toString()) : 0;
                    etValorCobrar.setText(utilidades.dosDecimales(ListaSolicitudesActivity.this, totalCarrera(costoCarrera, saldoKtaxi, propina)));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // The cursor is placed at the end, because the formatter below only handles typing and
            // deleting at the end.
            etCostoCarrera.setSelection(etCostoCarrera.getText().toString().trim().length());
            // Keeps the cost as a fixed two-decimal value typed from the right, like a cash
            // register. Each key shifts the digits left, and each delete shifts them right;
            // afterwards the amount to collect is recomputed.
            etCostoCarrera.addTextChangedListener(new TextWatcher() {
                // Holds the text from just before the current edit. beforeTextChanged refreshes it
                // on each change, and the initial value covers the first key.
                String textoAnterior = etCostoCarrera.getText().toString().trim();

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Stored so onTextChanged can tell a deletion (shorter text) from a typed
                    // digit.
                    textoAnterior = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Re-adding this watcher below puts it last in the field's list, so the field
                    // calls it once more for the same key with the text it has replaced: skipped.
                    if (!s.toString().equals(etCostoCarrera.getText().toString())) {
                        // Example of the skipped call: the inner setText fires watchers while this
                        // one is removed, and append then calls this watcher again because it was
                        // re-added; that call's text differs from the field's final text.
                        return;
                    }
                    // Se da formato de dos decimales al valor ingresado
                    if (!textoAnterior.equals("0.0") || !textoAnterior.equals("0.00")) {
                        String costo;
                        // Deletion: the point is removed, the last digit is dropped, a leading
                        // zero is added when only two digits remain, and the point is put back
                        // before the last two digits. Example: "5.02" becomes "502", then "50",
                        // then "050", then "0.50".
                        if (textoAnterior.length() > s.toString().length()) {
                            String sinPunto = textoAnterior.replace(".", "");
                            costo = sinPunto.substring(0, sinPunto.length() - 1);
                            if (costo.length() == 2) costo = "0".concat(costo);
                            costo = costo.substring(0, costo.length() - 2) + "." +
                                    costo.substring(costo.length() - 2, costo.length());

                        } else {
                            // Typing: a leading zero is dropped, the new character at start is
                            // appended, the point is removed, and it is put back before the last
                            // two digits. Example: "0.00" plus 5 gives ".005", then "005", then
                            // "0.05"; then 0 gives "0.50", and 2 gives "5.02".
                            if (textoAnterior.charAt(0) == '0') {
                                textoAnterior = textoAnterior.substring(1, textoAnterior.length());
                            }
                            textoAnterior = textoAnterior.concat(String.valueOf(s.toString().charAt(start)));
                            String sinPunto = textoAnterior.replace(".", "");
                            costo = sinPunto.substring(0, sinPunto.length() - 2) + "." + sinPunto.substring(sinPunto.length() - 2, sinPunto.length());
                        }
                        // The watcher is removed while the field is rewritten, so setText and
                        // append do not re-enter this formatter, and it is added back afterwards.
                        // Clearing and then appending also leaves the cursor at the end.
                        etCostoCarrera.removeTextChangedListener(this);
                        etCostoCarrera.setText("");
                        etCostoCarrera.append(costo);
                        etCostoCarrera.addTextChangedListener(this);
                    }

                    // The recompute uses the field's new text, so the amount to collect follows
                    // the formatted cost.
                    double costoCarrera = !etCostoCarrera.getText().toString().isEmpty() ? Double.parseDouble(etCostoCarrera.getText().toString()) : 0;
                    double saldoKtaxi = !etSaldoKtaxi.getText().toString().isEmpty() ? Double.parseDouble(etSaldoKtaxi.getText().toString()) : 0;
                    double propina = !EtPropina.getText().toString().isEmpty() ? Double.parseDouble(EtPropina.getText().toString()) : 0;
                    etValorCobrar.setText(utilidades.dosDecimales(ListaSolicitudesActivity.this, totalCarrera(costoCarrera, saldoKtaxi, propina)));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // A second watcher on the cost field also recomputes the amount; it runs after the
            // formatter because it was added later.
            etCostoCarrera.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    double costoCarrera = !etCostoCarrera.getText().toString().isEmpty() ? Double.parseDouble(etCostoCarrera.getText().toString()) : 0;
                    double saldoKtaxi = !etSaldoKtaxi.getText().toString().isEmpty() ? Double.parseDouble(etSaldoKtaxi.getText().toString()) : 0;
                    double propina = !EtPropina.getText().toString().isEmpty() ? Double.parseDouble(EtPropina.getText().toString()) : 0;
                    etValorCobrar.setText(utilidades.dosDecimales(ListaSolicitudesActivity.this, totalCarrera(costoCarrera, saldoKtaxi, propina)));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // Both passenger buttons share one listener, which tells them apart by view id.
            btnMaspasajero.setOnClickListener(clickPasajero(TvNumeroPasajero));
            btnMenosPasajero.setOnClickListener(clickPasajero(TvNumeroPasajero));
            // Each payment button gets its own listener over the same fields; the listener reads
            // them when clicked, so the latest typed values are charged.
            btnVoucher.setOnClickListener(definirFormaPago(etCostoCarrera, etValorCobrar, etSaldoKtaxi, EtPropina, TvNumeroPasajero));
            btnVoucherPin.setOnClickListener(definirFormaPago(etCostoCarrera, etValorCobrar, etSaldoKtaxi, EtPropina, TvNumeroPasajero));
            btnVoucherClienteUido.setOnClickListener(definirFormaPago(etCostoCarrera, etValorCobrar, etSaldoKtaxi, EtPropina, TvNumeroPasajero));
            btnPayPhone.setOnClickListener(definirFormaPago(etCostoCarrera, etValorCobrar, etSaldoKtaxi, EtPropina, TvNumeroPasajero));
            btnDineroElectronico.setOnClickListener(definirFormaPago(etCostoCarrera, etValorCobrar, etSaldoKtaxi, EtPropina, TvNumeroPasajero));
            btnEfectivo.setOnClickListener(definirFormaPago(etCostoCarrera, etValorCobrar, etSaldoKtaxi, EtPropina, TvNumeroPasajero));
            // The close icon passes no fields, so validation is skipped and the listener only
            // dismisses the charge dialog.
            imgIconoCerrarDialogoCobro.setOnClickListener(definirFormaPago(null, null, null, null, null));

            // Runs last, so the configuration and the request's own payment type decide which
            // payment buttons are visible.
            definirFormaDePago(lyVaucher, btnDineroElectronico, btnPayPhone);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(vistaInflate);
            // The dialog cannot be dismissed by back, so the driver leaves through a payment
            // button or the close icon.
            builder.setCancelable(false);
            dialogCobro = builder.show();
        }

    }

    /**
     * Identificar que forma de pago tiene disponible el cobro.
     *
     * @param lyVoucher      Layout del Voucher
     * @param btnDineroElect Dinero Electronico
     * @param btnPayPhone    PayPhone
     */
    public void definirFormaDePago(LinearLayout lyVoucher, Button btnDineroElect, Button btnPayPhone) {
        // Reads the settings array and applies ids 17 and 19 to the electronic money button, 18 to
        // the voucher block and 20 to PayPhone, each using its "h" flag (1 shows). Ids 17 and 19
        // drive the same button, so the one that comes later in the array wins. Nothing changes
        // when the stored string is empty.
        String str = spParametrosConfiguracion.getString("datos_configuracion", "");

        if (str.length() > 0) {

            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("id")) {

                        switch (jsonObject.getInt("id")) {
                            case 17:
                                if (jsonObject.getInt("h") == 1) {
                                    btnDineroElect.setVisibility(View.VISIBLE);
                                } else {
                                    btnDineroElect.setVisibility(View.GONE);
                                }
                                break;
                            // With the flag on, the voucher block is shown only for a request paid
                            // by voucher (type 1). With it off, the same test runs, but only while
                            // bound.
                            case 18:/*Pago con voucher*/
                                if (jsonObject.getInt("h") == 1) {// esta habilitado el boton
                                    if (servicioSocket.solicitudSeleccionada != null) {
                                        if (servicioSocket.solicitudSeleccionada.getTipoFormaPago() == 1) {
                                            lyVoucher.setVisibility(View.VISIBLE);
                                        } else {
                                            lyVoucher.setVisibility(View.GONE);
                                        }
                                    } else {
                                        lyVoucher.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (mBound) {
                                        if (servicioSocket.solicitudSeleccionada != null) {
                                            if (servicioSocket.solicitudSeleccionada.getTipoFormaPago() == 1) {
                                                lyVoucher.setVisibility(View.VISIBLE);
                                            } else {
                                                lyVoucher.setVisibility(View.GONE);
                                            }
                                        } else {
                                            lyVoucher.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                break;
                            case 19:
                                if (jsonObject.getInt("h") == 1) {// esta habilitado el boton
                                    btnDineroElect.setVisibility(View.VISIBLE);
                                } else {
                                    btnDineroElect.setVisibility(View.GONE);
                                }
                                break;
                            case 20:
                                if (jsonObject.getInt("h") == 1) {// esta habilitado el boton
                                    btnPayPhone.setVisibility(View.VISIBLE);
                                } else {
                                    btnPayPhone.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse failure keeps whatever was set before it and still runs the request
                // check below.
                e.getMessage();
            }

            // The request's own payment type overrides the configuration: voucher (1), electronic
            // money (2) and PayPhone (3) are made visible even if a setting hid them.
            if (solicitudSeleccionada != null) {
                switch (solicitudSeleccionada.getTipoFormaPago()) {
                    case 1:/*Voucher*/
                        lyVoucher.setVisibility(View.VISIBLE);
                        break;
                    case 2:/*Dinero Electronico*/
                        btnDineroElect.setVisibility(View.VISIBLE);
                        break;
                    case 3:/*PayPhone*/
                        btnPayPhone.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Define el texto del numero de pasajero mediante los botones
     *
     * @param textView vista con el numero de pasajeros
     * @return listener para los botones de pasajeros
     */
    public View.OnClickListener clickPasajero(final TextView textView) {
        // The text view holds the count as a plain integer, parsed on each click; the count stays
        // between 1 and 6, and a press past a limit shows a long toast instead.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int NumeroPasajero = Integer.parseInt(textView.getText().toString());
                switch (v.getId()) {
                    case R.id.btn_mas_pasajero:// aumentar un pasajero
                        if (NumeroPasajero == 6) {// numero maximo de pasajero
                            Toast.makeText(ListaSolicitudesActivity.this, "Este es el numero maximo permitido", Toast.LENGTH_LONG).show();
                        } else {
                            NumeroPasajero = NumeroPasajero + 1;
                            textView.setText(String.valueOf(NumeroPasajero));
                        }
                        break;
                    case R.id.btn_menos_pasajero:// Disminuir un pasajero
                        if (NumeroPasajero == 1) {// numero minimo de pasajero
                            Toast.makeText(ListaSolicitudesActivity.this, "Este es el numero mínimo permitido", Toast.LENGTH_LONG).show();
                        } else {
                            NumeroPasajero = NumeroPasajero - 1;
                            textView.setText(String.valueOf(NumeroPasajero));
                        }
                        break;
                }
            }
        };
    }

    /**
     * Valida los campos que seran diligenciados.
     *
     * @param editText campo a validar
     * @return true si es razonablemente valido
     */
    public boolean provarCampos(EditText editText) {
        // Accepts any non-empty text except a lone "."; text that still fails Double.parseDouble
        // is not caught here.
        if (editText.getText().toString().isEmpty()) {
            return false;
        } else {
            return !editText.getText().toString().equals(".");
        }
    }

    /**
     * Definir el tipo de imagen que va aparecer para la descripcion del cobro
     *
     * @param imgFormaDePago Vista donde se va dibujar la imagen.
     */
    public void definirIconoFormaDePago(ImageView imgFormaDePago) {
        // The icon follows the service's payment type: 1 voucher, 2 electronic money, 3 PayPhone,
        // 4 saldo ktaxi, 6 credit card, and any other value cash. Nothing is set when the service
        // is not bound.
        if (mBound) {
            int tipoFormaPago = servicioSocket.getTipoFormaPago();
            switch (tipoFormaPago) {
                case 1:/*Voucher*/
                    // setBackgroundDrawable is used before Jelly Bean because setBackground was
                    // added in that API level.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imgFormaDePago.setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.voucherapp));
                    } else {
                        imgFormaDePago.setBackground(ContextCompat.getDrawable(this, R.mipmap.voucherapp));
                    }
                    break;
                case 2:/*Dinero electronico*/
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imgFormaDePago.setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_dinero_electronico));
                    } else {
                        imgFormaDePago.setBackground(ContextCompat.getDrawable(this, R.mipmap.ic_dinero_electronico));
                    }
                    break;
                case 3:/*PayPhone*/
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imgFormaDePago.setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_icon_payphone));
                    } else {
                        imgFormaDePago.setBackground(ContextCompat.getDrawable(this, R.mipmap.ic_icon_payphone));
                    }
                    break;
                case 4:/*Saldo ktaxi*/
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imgFormaDePago.setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_saldo_ktaxi));
                    } else {
                        imgFormaDePago.setBackground(ContextCompat.getDrawable(this, R.mipmap.ic_saldo_ktaxi));
                    }
                    break;
                case 6:/*Tarjeta de credito*/
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imgFormaDePago.setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_icon_tarjeta_credito));
                    } else {
                        imgFormaDePago.setBackground(ContextCompat.getDrawable(this, R.mipmap.ic_icon_tarjeta_credito));
                    }
                    break;
                default:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imgFormaDePago.setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_efectivo));
                    } else {
                        imgFormaDePago.setBackground(ContextCompat.getDrawable(this, R.mipmap.ic_efectivo));
                    }
                    break;
            }
        }
    }

    /**
     * Definir que forma de pago sera elegida.
     *
     * @param costoCarrera editText costo carrera
     * @param costoFinal   editText costo final
     * @param etSaldoKtaxi editText saldo ktaxi
     * @param EtPropina    editText propina
     * @param TvNumPasa    textView numero de pasajero
     * @return definir la forma de pago deseada.
     */
    public View.OnClickListener definirFormaPago(final EditText costoCarrera, final EditText costoFinal, final EditText etSaldoKtaxi, final EditText EtPropina, final TextView TvNumPasa) {
        // Builds the click handler for a payment button. It validates the cost, final amount,
        // saldo and tip in that order, and the first invalid field is reset to "0.0", focused and
        // stops the charge. The parsed values are stored in fields and then dispatched by the
        // clicked view's id.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (costoCarrera != null) {
                    if (!provarCampos(costoCarrera)) {
                        Toast.makeText(ListaSolicitudesActivity.this, "El valor ingresado no es correcto", Toast.LENGTH_LONG).show();
                        costoCarrera.setText("0.0");
                        costoCarrera.requestFocus();
                        return;
                    }
                    // valorCarrera takes the typed ride cost, while costo below takes the computed
                    // amount to collect. The voucher paths charge valorCarrera; electronic money
                    // and cash charge costo.
                    valorCarrera = Double.parseDouble(costoCarrera.getText().toString());
                }

                if (costoFinal != null) {
                    if (!provarCampos(costoFinal)) {
                        Toast.makeText(ListaSolicitudesActivity.this, "El valor ingresado no es correcto", Toast.LENGTH_LONG).show();
                        costoFinal.setText("0.0");
                        costoFinal.requestFocus();
                        return;
                    }
                    costo = Double.parseDouble(costoFinal.getText().toString());
                }

                if (etSaldoKtaxi != null) {
                    if (!provarCampos(etSaldoKtaxi)) {
                        Toast.makeText(ListaSolicitudesActivity.this, "El valor ingresado no es correcto", Toast.LENGTH_LONG).show();
                        etSaldoKtaxi.setText("0.0");
                        etSaldoKtaxi.requestFocus();
                        return;
                    }
                    saldoKtaxi = Double.parseDouble(etSaldoKtaxi.getText().toString());
                }

                if (EtPropina != null) {
                    if (!provarCampos(EtPropina)) {
                        Toast.makeText(ListaSolicitudesActivity.this, "El valor ingresado no es correcto", Toast.LENGTH_LONG).show();
                        EtPropina.setText("0.0");
                        EtPropina.requestFocus();
                        return;
                    }
                    propina = Double.parseDouble(EtPropina.getText().toString());
                }

                // The passenger count is read only when its view is passed, so the close icon
                // keeps the last count.
                if (TvNumPasa != null) {
                    numeroPasajeros = Integer.parseInt(TvNumPasa.getText().toString());
                }


                switch (view.getId()) {
                    case R.id.btn_vaucher:
                        cobroVaucher(valorCarrera, saldoKtaxi, propina, numeroPasajeros);
                        break;
                    case R.id.btn_envio_pin:
                        // The pin dialog is created on each click and kept in a field so its own
                        // buttons can dismiss it.
                        dialogoVoucherPin = createVoucherPinDialogo(valorCarrera, saldoKtaxi, propina, numeroPasajeros);
                        dialogoVoucherPin.show();
                        break;
                    case R.id.btn_cliente_uido:
                        cobroVoucherClienteUido(valorCarrera, saldoKtaxi, propina, numeroPasajeros);
                        break;
                    // The PayPhone button has no action in this switch.
                    case R.id.btn_pay_phone:
                        break;
                    case R.id.btn_electronico:
                        dialogoDineroElectronico = createDineroElectronicoDialogo(costo, saldoKtaxi, propina, numeroPasajeros);
                        dialogoDineroElectronico.show();
                        break;
                    case R.id.btn_efectivo:
                        cobroEfectivo(costo, saldoKtaxi, propina, numeroPasajeros);
                        break;
                    // Closing only hides the charge dialog; the taximeter totals stay, so
                    // reopening it shows the same amount.
                    case R.id.img_salir:
                        if (dialogCobro != null && dialogCobro.isShowing()) {
                            dialogCobro.dismiss();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Este metodo muestra un dialogo con un textView y editTexView el objetivo del mismo
     * es tomar el campo de pin que se ingrese para la carrera.
     *
     * @return dialogo para ingresar el pin del voucher
     */
    public AlertDialog createVoucherPinDialogo(final double valorCarrera, final double saldoKtaxi, final double propina, final int numeroPasajeros) {
        // Builds, but does not show, a dialog that reads the voucher pin. "Aceptar" charges with
        // the trimmed pin and closes it; "Regresar" just closes it. Both find the dialog through
        // the dialogoVoucherPin field, so the caller must store the result there.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View inflate = inflater.inflate(R.layout.dialogo_pin_voucher, null);
        final EditText etPinVaucher = inflate.findViewById(R.id.et_pin_carrera);
        Button btnRegres = inflate.findViewById(R.id.btn_regresar);
        Button btnAceptar = inflate.findViewById(R.id.btn_aceptar);
        View.OnClickListener Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_regresar:
                        if (dialogoVoucherPin != null && dialogoVoucherPin.isShowing()) {
                            dialogoVoucherPin.dismiss();
                        }
                        break;
                    case R.id.btn_aceptar:
                        cobroVaucherPin(valorCarrera, etPinVaucher.getText().toString().trim(), saldoKtaxi, propina, numeroPasajeros);
                        if (dialogoVoucherPin != null && dialogoVoucherPin.isShowing()) {
                            dialogoVoucherPin.dismiss();
                        }
                        break;
                }
            }
        };
        btnRegres.setOnClickListener(Listener);
        btnAceptar.setOnClickListener(Listener);
        builder.setView(inflate);
        // The amounts are captured when the dialog is created, so later edits in the charge dialog
        // do not reach this pin charge.
        return builder.create();
    }

    /**
     * Este metodo muestra un dialogo usuario y pin, el objetivo es recibir ese dato y realizar
     * el cobro de la carrera con ese metodo.
     *
     * @return dialogo para el cobro con dinero electronico
     */
    public AlertDialog createDineroElectronicoDialogo(final double costo, final double saldoKtaxi, final double propina, final int numeroPasajeros) {
        // Like the pin dialog, but it reads a user and a pin and charges the final amount through
        // cobroDineroElectronico; the caller stores the result in dialogoDineroElectronico, which
        // its buttons dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        View inflate = inflater.inflate(R.layout.dialogo_dinero_electronico, null);
        final EditText etUsuarioDineroElectronico = inflate.findViewById(R.id.et_usuario_dinero_electronico);
        final EditText etPinDineroElectronico = inflate.findViewById(R.id.et_pin_dinero_electronico);
        Button btnRegresar = inflate.findViewById(R.id.btn_regresar);
        Button btnAceptar = inflate.findViewById(R.id.btn_aceptar);
        View.OnClickListener Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.btn_regresar:
                        if (dialogoDineroElectronico != null && dialogoDineroElectronico.isShowing()) {
                            dialogoDineroElectronico.dismiss();
                        }
                        break;
                    case R.id.btn_aceptar:
                        cobroDineroElectronico(costo, etUsuarioDineroElectronico.getText().toString(), etPinDineroElectronico.getText().toString(), saldoKtaxi, propina, numeroPasajeros);
                        if (dialogoDineroElectronico != null && dialogoDineroElectronico.isShowing()) {
                            dialogoDineroElectronico.dismiss();
                        }
                        break;
                }
            }
        };
        btnRegresar.setOnClickListener(Listener);
        btnAceptar.setOnClickListener(Listener);
        builder.setView(inflate);
        return builder.create();
    }

    /**
     * Mostrar una barra de progreso para el cliente.
     *
     * @param titulo Mensaje que se va mostrar en el dialogo de progreso.
     */
    @Override
    public void mostrarEspera(String titulo) {
        // A new dialog replaces the field each time; ocultarEspera closes only the latest one.
        pDialogo = new ProgressDialog(this);
        pDialogo.setCancelable(false);
        pDialogo.setTitle(titulo);
        if (!isFinishing()) {
            pDialogo.show();
        }
        // Set to true even when the activity is finishing and the dialog is not shown.
        isDialogoEspera = true;
    }

    @Override
    public void ocultarEspera() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The dismiss is posted with a 100 ms delay on the current looper, which is the
                // main looper because this runs inside runOnUiThread.
                Handler handler = new Handler(Looper.myLooper());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (pDialogo != null && pDialogo.isShowing()) {
                                pDialogo.dismiss();
                                isDialogoEspera = false;
                            }
                        } catch (IllegalArgumentException e) {
                            e.getMessage();
                        }
                    }
                };
                handler.postDelayed(runnable, 100);

            }
        });
    }

    /**
     * Cash charge. When the request used another payment type (service type not 0), the driver
     * must first confirm collecting cash; for saldo ktaxi (type 4) the message says the difference
     * is paid in cash, and a "No" button is added. Amounts above valorMaximo need a second
     * confirmation in both paths.
     */
    public void cobroEfectivo(final double valor, final double saldokt, final double propi, final int NumeroPasajero) {
        if (servicioSocket.getTipoFormaPago() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Información");
            if (servicioSocket.getTipoFormaPago() == 4) {
                builder.setMessage("Esta solicitud se realizó con saldo ktaxi,es necesario pagar la diferencia con efectivo.");
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            } else {
                builder.setMessage("Esta solicitud se realizó con otra forma de pago, desea cobrar con efectivo.");
            }
            builder.setCancelable(false);
            builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Example: with valorMaximo 10, a charge of 12.30 asks "¿Está seguro que el
                    // valor es: 12.30?" and is sent only after "Aceptar"; "Corregir" goes back to
                    // the charge dialog.
                    if (valor > valorMaximo) {
                        DecimalFormat formatea = new DecimalFormat("####0.00");
                        AlertDialog.Builder builder = new AlertDialog.Builder(ListaSolicitudesActivity.this);
                        builder.setTitle("Alerta");
                        builder.setMessage("¿Está seguro que el valor es: " + formatea.format(utilidades.round(valor, 2)) + "?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogCobro.dismiss();

                                // Orders (non-zero pedido id) go through
                                // efectivoCobrarConDriverPedido, and rides through efectivoCobrar.
                                // The charged amount is stored in totalCarreraCajaTexto for the
                                // taximeter flush in cambiarEstadoLibre.
                                if (servicioSocket.getIdPedidoSeleccionado() != 0) {
                                    servicioSocket.efectivoCobrarConDriverPedido(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                                    mostrarEspera("Enviando datos.");
                                } else {
                                    if (servicioSocket.getIdSolicitudSeleccionada() != 0) {

                                        servicioSocket.efectivoCobrar(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                                        mostrarEspera("Enviando datos.");
                                    } else {
                                        servicioSocket.efectivoCobrar(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                                        mostrarEspera("Enviando datos.");
                                    }
                                }
                                totalCarreraCajaTexto = String.valueOf(valor);
                            }
                        });
                        builder.setNegativeButton("Corregir", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        totalCarreraCajaTexto = String.valueOf(valor);
                        dialogCobro.dismiss();
                        if (servicioSocket.getIdPedidoSeleccionado() != 0) {
                            servicioSocket.efectivoCobrarConDriverPedido(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                        } else {
                            if (servicioSocket.getIdSolicitudSeleccionada() != 0) {
                                servicioSocket.efectivoCobrar(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                            } else {
                                servicioSocket.efectivoCobrar(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                            }
                        }
                    }

                }
            }).show();
        } else {

            // Without another payment type, the amount check runs directly, with the same
            // confirmation and dispatch as the branch above.
            if (valor > valorMaximo) {

                DecimalFormat formatea = new DecimalFormat("####0.00");
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaSolicitudesActivity.this);
                builder.setTitle("Alerta");
                builder.setMessage("¿Está seguro que el valor es: " + formatea.format(utilidades.round(valor, 2)) + "?");
                builder.setCancelable(false);
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogCobro.dismiss();
                        totalCarreraCajaTexto = String.valueOf(valor);

                        if (servicioSocket.getIdPedidoSeleccionado() != 0) {
                            servicioSocket.efectivoCobrarConDriverPedido(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                            mostrarEspera("Enviando datos.");
                        } else {
                            if (servicioSocket.getIdSolicitudSeleccionada() != 0) {

                                servicioSocket.efectivoCobrar(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                                mostrarEspera("Enviando datos.");
                            } else {
                                servicioSocket.efectivoCobrar(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                                mostrarEspera("Enviando datos.");
                            }
                        }

                    }
                });
                builder.setNegativeButton("Corregir", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            } else {
                totalCarreraCajaTexto = String.valueOf(valor);
                dialogCobro.dismiss();

                if (servicioSocket.getIdPedidoSeleccionado() != 0) {
                    servicioSocket.efectivoCobrarConDriverPedido(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                    mostrarEspera("Enviando datos.");
                } else {
                    if (servicioSocket.getIdSolicitudSeleccionada() != 0) {

                        servicioSocket.efectivoCobrar(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                        mostrarEspera("Enviando datos.");
                    } else {
                        servicioSocket.efectivoCobrar(valor, saldokt, propi, NumeroPasajero, solicitudSeleccionada);
                        mostrarEspera("Enviando datos.");
                    }
                }

            }

        }

    }

    /**
     * Revisar en las configuraciones si se pide al cliente la cantidad de pasajeros.
     *
     * @param lyVisible Layout donde se encuentra la TextView aumentar o disminuir numero de pasajero.
     */
    public void definirPasajero(LinearLayout lyVisible) {
        // Shows the passenger controls when configuration id 17 has "h" equal to 1. Entries are
        // read in order, so a later entry without an "id" key hides the controls again. A parse
        // error or an empty setting also hides them.
        String str = spParametrosConfiguracion.getString("datos_configuracion", "");
        if (str.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(str);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("id")) {
                        if (jsonObject.getInt("id") == 17) {
                            if (jsonObject.getInt("h") == 1) {
                                lyVisible.setVisibility(View.VISIBLE);
                            } else {
                                lyVisible.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        lyVisible.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                lyVisible.setVisibility(View.GONE);
            }

        } else {
            lyVisible.setVisibility(View.GONE);
        }
    }

    /**
     * Voucher charge, which needs a selected ride id in the service. It sends the ride cost with
     * the request id, saldo, tip and passengers, closes the charge dialog and waits for the client
     * in a non-cancelable progress dialog that envioCobro closes when the result arrives.
     */
    public void cobroVaucher(final double valor, final double saldokt, final double propi, final int NumeroPasajero) {

        // Same confirmation threshold as cash: above valorMaximo, the amount must be confirmed
        // before it is sent.
        if (valor > valorMaximo) {
            DecimalFormat formatea = new DecimalFormat("####0.00");
            AlertDialog.Builder builder = new AlertDialog.Builder(ListaSolicitudesActivity.this);
            builder.setTitle("Alerta");
            builder.setMessage("¿Está seguro que el valor es: " + formatea.format(utilidades.round(valor, 2)) + "?");
            builder.setCancelable(false);
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Without a selected ride id (0), the charge is refused with a toast, because
                    // the request was not made with a voucher.
                    if (servicioSocket.getIdSolicitudSeleccionada() != 0) {
                        servicioSocket.voucherCobraVaucherConConfirmacion(valor, servicioSocket.getIdSolicitudSeleccionada(), saldokt, propi, NumeroPasajero);
                        dialogCobro.dismiss();
                        progressDialog = new ProgressDialog(ListaSolicitudesActivity.this);
                        progressDialog.setMessage("Esperando confirmación cliente");
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        totalCarreraCajaTexto = String.valueOf(valor);
                    } else {
                        Toast.makeText(ListaSolicitudesActivity.this, "Usted no puede realizar el cobro con voucher ya que la solicitud no fue realizada con esta forma de pago.", Toast.LENGTH_LONG).show();
                    }

                }
            });
            builder.setNegativeButton("Corregir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

        } else {
            if (servicioSocket.getIdSolicitudSeleccionada() != 0) {
                servicioSocket.voucherCobraVaucherConConfirmacion(valor, servicioSocket.getIdSolicitudSeleccionada(), saldokt, propi, NumeroPasajero);
                dialogCobro.dismiss();
                progressDialog = new ProgressDialog(ListaSolicitudesActivity.this);
                progressDialog.setMessage("Esperando confirmación cliente");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                totalCarreraCajaTexto = String.valueOf(valor);
            } else {
                Toast.makeText(ListaSolicitudesActivity.this, "Usted no puede realizar el cobro con voucher ya que la solicitud no fue realizada con esta forma de pago.", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Voucher charge with the pin typed in the pin dialog. It needs a selected ride id, closes the
     * charge dialog and waits in a non-cancelable progress dialog; with no selected id nothing is
     * sent.
     */
    public void cobroVaucherPin(final double valor, final String pin, final double valorktaxi, final double propina, final int NumeroPasajero) {
        if (valor > valorMaximo) {
            DecimalFormat formatea = new DecimalFormat("####0.00");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alerta");
            builder.setMessage("¿Está seguro que el valor es: " + formatea.format(utilidades.round(valor, 2)) + "?");
            builder.setCancelable(false);
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (servicioSocket.getIdSolicitudSeleccionada() != 0) {

                        servicioSocket.voucherConPin(pin, valor, servicioSocket.getIdSolicitudSeleccionada(), valorktaxi, propina, NumeroPasajero);
                        dialogCobro.dismiss();
                        progressDialog = new ProgressDialog(ListaSolicitudesActivity.this);
                        progressDialog.setMessage("Esperando confirmación");
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        totalCarreraCajaTexto = String.valueOf(valor);
                    }
                }
            });
            builder.setNegativeButton("Corregir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            if (servicioSocket.getIdSolicitudSeleccionada() != 0) {

                servicioSocket.voucherConPin(pin, valor, servicioSocket.getIdSolicitudSeleccionada(), valorktaxi, propina, NumeroPasajero);
                dialogCobro.dismiss();
                progressDialog = new ProgressDialog(ListaSolicitudesActivity.this);
                progressDialog.setMessage("Esperando confirmación cliente");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                totalCarreraCajaTexto = String.valueOf(valor);
            }
        }
    }

    /**
     * Voucher charge through voucherCobraVaucherClienteUido; it uses the same threshold, the same
     * id check and the same waiting dialog as the other voucher paths.
     */
    public void cobroVoucherClienteUido(final double valor, final double saldokt, final double propi, final int NumeroPasajero) {

        if (valor > valorMaximo) {
            DecimalFormat formatea = new DecimalFormat("####0.00");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alerta");
            builder.setMessage("¿Está seguro que el valor es: " + formatea.format(utilidades.round(valor, 2)) + "?");
            builder.setCancelable(false);
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (servicioSocket.getIdSolicitudSeleccionada() != 0) {

                        servicioSocket.voucherCobraVaucherClienteUido(valor, servicioSocket.getIdSolicitudSeleccionada(), saldokt, propi, NumeroPasajero);
                        dialogCobro.dismiss();
                        progressDialog = new ProgressDialog(ListaSolicitudesActivity.this);
                        progressDialog.setMessage("Esperando confirmación");
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        totalCarreraCajaTexto = String.valueOf(valor);
                    }
                }
            });
            builder.setNegativeButton("Corregir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {

            if (servicioSocket.getIdSolicitudSeleccionada() != 0) {

                servicioSocket.voucherCobraVaucherClienteUido(valor, servicioSocket.getIdSolicitudSeleccionada(), saldokt, propi, NumeroPasajero);
                dialogCobro.dismiss();
                progressDialog = new ProgressDialog(ListaSolicitudesActivity.this);
                progressDialog.setMessage("Esperando confirmación cliente");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                totalCarreraCajaTexto = String.valueOf(valor);
            }
        }
    }

    /**
     * Electronic money charge with the user and pin from the electronic money dialog. The third
     * argument is false, and after sending, the charge dialog is replaced by a progress dialog
     * through presentarDialogoCobro.
     */
    public void cobroDineroElectronico(final double valor, final String usuario, final String pin, final double saldoKtaxi, final double propina, final int NumeroPasa) {

        if (valor > valorMaximo) {
            DecimalFormat formatea = new DecimalFormat("####0.00");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alerta");
            builder.setMessage("¿Está seguro que el valor es: " + formatea.format(utilidades.round(valor, 2)) + "?");
            builder.setCancelable(false);
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (servicioSocket.getIdSolicitudSeleccionada() != 0) {
                        servicioSocket.DineroElectronicoCobrar(valor, servicioSocket.getIdSolicitudSeleccionada(), false, usuario, pin, saldoKtaxi, propina, NumeroPasa);
                        dialogCobro.dismiss();
                        presentarDialogoCobro("Esperando confirmación");
                        totalCarreraCajaTexto = String.valueOf(valor);
                    }
                }
            });
            builder.setNegativeButton("Corregir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            if (servicioSocket.getIdSolicitudSeleccionada() != 0) {
                servicioSocket.DineroElectronicoCobrar(valor, servicioSocket.getIdSolicitudSeleccionada(), false, usuario, pin, saldoKtaxi, propina, NumeroPasa);
                dialogCobro.dismiss();
                presentarDialogoCobro("Esperando confirmación");
                totalCarreraCajaTexto = String.valueOf(valor);
            }
        }

    }

    /**
     * Sets the cost field's example hint from configuration id 12 when its "h" is 1, and sets
     * valorMaximo to ten times the same example value. "vd" must hold at least four
     * comma-separated parts, because indices 0 to 3 are read. For example, "1.25,1.50,a,b" gives
     * "Ejm: 1.25" plus "nb" and a maximum of 12.5 when compararHorasFin(a, b) is true, and "Ejm:
     * 1.50" and 15.0 otherwise.
     */
    public void definirHindCobro(EditText hint) {
        String str = spParametrosConfiguracion.getString("datos_configuracion", "");
        if (str.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("id")) {
                        if (jsonObject.getInt("id") == 12 && jsonObject.getInt("h") == 1) {
                            String[] valorDefaul = jsonObject.getString("vd").split(",");
                            if (utilidades.compararHorasFin(valorDefaul[2], valorDefaul[3])) {
                                hint.setHint("Ejm: " + valorDefaul[0] + " " + jsonObject.getString("nb"));
                                valorMaximo = Double.parseDouble(valorDefaul[0]) * 10;
                            } else {
                                hint.setHint("Ejm: " + valorDefaul[1] + " " + jsonObject.getString("nb"));
                                valorMaximo = Double.parseDouble(valorDefaul[1]) * 10;
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.getMessage();
            }

        }
    }

    /**
     * Shows a warning with a button to the battery settings when power-save mode is on.
     * isPowerSaveMode exists from Lollipop, so older versions skip the check.
     */
    public void preguntarEstadobateria() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {/*Desde Lollipop en adelante*/
            if (powerManager.isPowerSaveMode()) {
                new AlertDialog.Builder(this)
                        .setMessage("Usted se encuentra en modo ahorro de energía, si usa este modo puede producir que la aplicación no trabaje de forma eficiente.")
                        .setTitle("Alerta")
                        .setPositiveButton("Cambiar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                utilidades.abrirIntentBatery(ListaSolicitudesActivity.this);
                            }
                        })
                        .setNegativeButton("Ignorar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Replaces the charge dialog with a non-cancelable progress dialog; envioCobro closes it when
     * the result arrives.
     */
    public void presentarDialogoCobro(String mensaje) {
        if (dialogCobro != null && dialogCobro.isShowing()) {
            dialogCobro.dismiss();
        }
        progressDialog = new ProgressDialog(ListaSolicitudesActivity.this);
        progressDialog.setMessage(mensaje);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Expands or collapses the taximeter detail rows.
     */
    @OnClick(R.id.btnMostrar_taximetro)
    public void onViewClicked() {
        if (lyTaximetro.getVisibility() == View.VISIBLE) {
            lyTaximetro.setVisibility(View.GONE);
        } else {
            lyTaximetro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the request dialogs and shows the message from getL().getP().getMs() in a dialog that
     * has no accept button and cannot be cancelled. It stays until code closes dialogoEspera, as
     * onStop does.
     */
    @Override
    public void solicitudAtendidaACK(final MensajeDeuda mensajeDeuda) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                utilidades.neutralizarDialogo(pDialog);
                utilidades.neutralizarDialogo(dialogoEspera);
                utilidades.neutralizarDialogo(dialogoTiempo);

                dialogoEspera = createDialogoMensaje(mensajeDeuda.getL().getP().getMs());

                dialogoEspera.setCancelable(false);
                dialogoEspera.show();

            }
        });
    }

    /**
     * Builds, but does not show, the message dialog; the waiting text is shown and the accept
     * button hidden, so the driver cannot dismiss it.
     */
    public AlertDialog createDialogoMensaje(String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View inflate = inflater.inflate(R.layout.deudas_pendientes, null);
        TextView msje = inflate.findViewById(R.id.tv_mensaje);
        TextView msjeEspera = inflate.findViewById(R.id.tv_mensaje_espera);
        msjeEspera.setVisibility(View.VISIBLE);
        Button btnAceptar = inflate.findViewById(R.id.btn_aceptar);
        btnAceptar.setVisibility(View.GONE);
        msje.setText(mensaje);
        builder.setView(inflate);
        return builder.create();
    }

    /**
     * Warns about another app. Only one such alert is kept; a call while one is showing is
     * ignored. With isDetener, it offers to uninstall through the app details screen; otherwise
     * the alert appears only if utilidades.verificarEjecucionApp reports the package as running,
     * and it offers to force close.
     */
    @Override
    public void otraApp(final String mensaje, final String paqueteDialogo, final boolean isDetener, final boolean isCambioOcupado) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogOtraApp != null && dialogOtraApp.isShowing()) return;
                // The switch to occupied happens before the check on whether to show anything, so
                // it happens even when no alert ends up on screen.
                if (isCambioOcupado) {
                    cambiarEstadoOcupado();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaSolicitudesActivity.this);
                builder.setMessage(mensaje)
                        .setTitle("Alerta")
                        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                if (isDetener) {
                    builder.setNegativeButton("Desinstalar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            utilidades.startInstalledAppDetailsActivity(ListaSolicitudesActivity.this, paqueteDialogo);
                        }
                    });
                    dialogOtraApp = builder.create();
                    dialogOtraApp.show();
                } else if (utilidades.verificarEjecucionApp(paqueteDialogo, ListaSolicitudesActivity.this)) {
                    builder.setNegativeButton("Forzar Cierre", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            utilidades.startInstalledAppDetailsActivity(ListaSolicitudesActivity.this, paqueteDialogo);
                        }
                    });
                    dialogOtraApp = builder.create();
                    dialogOtraApp.show();
                }
            }
        });
    }

    /**
     * Receives the charge result from the service. Both progress dialogs are closed first. Result
     * 1 clears the pending cash charge and sets the driver free; results -1 and -2 show the
     * message and reopen the charge dialog, keeping the driver occupied; -2 also clears the
     * pending cash and credit card charges. Other values only close the progress dialogs.
     */
    @Override
    public void envioCobro(final String mensaje, final int estado) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ocultarEspera();
                // The voucher and electronic money charges wait in progressDialog, not in pDialogo.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaSolicitudesActivity.this);
                switch (estado) {
                    case 1:
                        servicioSocket.setCobroEfectivo(0, "", null);//anulo la efectivo
                        cambiarEstadoLibre();
                        break;
                    case -1:
                        Log.e("mensaje", "bien4");
                        builder.setMessage(mensaje)
                                .setTitle("Alerta")
                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        //el estado se mantiene ocupado
                                        presentarValorCobro();
                                    }
                                });
                        if (!isFinishing()) {
                            builder.show();
                        }
                        break;
                    case -2:
                        Log.e("mensaje", "bien5");
                        servicioSocket.setCobroEfectivo(0, "", solicitudSeleccionada);//anulo la efectivo
                        servicioSocket.setCobroTarjetaCredito(0, "", solicitudSeleccionada);//anulo la de credito
                        builder.setMessage(mensaje)
                                .setTitle("Alerta")
                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        //el estado se mantiene ocupado
                                        presentarValorCobro();
                                    }
                                });
                        if (!isFinishing()) {
                            builder.show();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Pedir publicidad.
     *
     * @param clasificacion Clasificacion de la publicidad en el aplicativo.
     * @param canal         Canal solicitado.
     */
    public void peticionDePublicidad(int clasificacion, int canal) {
        //peticion de publicidad
        publicidadPresenter = new PublicidadPresenter();
        // Asks for an ad with the app id and the city, vehicle and user ids from spLogin (0 when
        // missing). The returned ad is loaded only when getEn is 1, and a null response is
        // ignored.
        publicidadPresenter.getPublicidad(VariablesGlobales.NUM_ID_APLICATIVO,
                spLogin.getInt("idCiudad", 0),
                clasificacion,
                canal,
                spLogin.getInt("idVehiculo", 0),
                spLogin.getInt("idUsuario", 0),
                new PublicidadPresenter.OnComunicacionComponentePublicitario() {
                    @Override
                    public void respuesta(RespuestaPublicidad respuestaPublicidad) {
                        if (respuestaPublicidad == null) return;
                        if (respuestaPublicidad.getEn() == 1)//si tiene vida publicitaria
                            lyPublicidad.cargarPublicidad(respuestaPublicidad);
                    }
                }, this);
        // When the ad layout asks for another screen, ComponentePublicitarioActivity opens with
        // the ad response as an extra.
        lyPublicidad.setTimeViewListener(new LayoutPublicitario.TimeViewListener() {
            @Override
            public void otraPantalla(RespuestaPublicidad respuestaPublicidad) {
                Intent intent = new Intent(ListaSolicitudesActivity.this, ComponentePublicitarioActivity.class);
                intent.putExtra("respuestaPublicitaria", respuestaPublicidad);
                startActivity(intent);
            }

            @Override
            public void onClosePublicidad() {
            }
        });

    }

    /**
     * Saves the panel values as text, together with the end time from utilidades.obtenerHora and
     * the current total, as a DatosEnvioTaximetro row. cambiarEstadoLibre sends and deletes these
     * rows later.
     */
    private void guardarDatosTaximetro() {
        DatosEnvioTaximetro datosEnvioTaximetro = new DatosEnvioTaximetro();
        datosEnvioTaximetro.setHoraInicio(tvHoraInicio.getText().toString());
        datosEnvioTaximetro.setHoraFin(utilidades.obtenerHora());
        datosEnvioTaximetro.setDistanciaRecorrida(tvDistanciaRecorrida.getText().toString());
        datosEnvioTaximetro.setTiempoTotal(tvTiempo.getText().toString());
        datosEnvioTaximetro.setTarifaArranque(tvCosotoArranque.getText().toString());
        datosEnvioTaximetro.setValorDistancia(tvValorDistancia.getText().toString());
        datosEnvioTaximetro.setTiempoEspera(tvTiempoEspera.getText().toString());
        datosEnvioTaximetro.setValorTiempo(tvValorTiempo.getText().toString());
        datosEnvioTaximetro.setTotalCarrera(totalCarrera);
        datosEnvioTaximetro.save();
    }

    /**
     * Handles each taximeter tick from the service. It stores the edit flag used by the charge
     * dialog, shows the waiting time row when visible is 1, and refreshes totalCarrera and the
     * panel. Both totals go through valorDecimalTaximetro with the configuration's getvV before
     * the two-decimal formatting.
     */
    @Override
    public void notificarRastreo(final int editarCostoC, final int visible, final String tiempoEspera, final String valorTiempo, final String velocidadtxt, final String distanciaRec, final String valorPrincipal, final String valDistancia, final String cronometro, final String horaInicioTxt, final String costoArranque, final String totalCarreaF) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                valorEditarCostoC = editarCostoC;
                if (visible == 1) {
                    //tiempo de espera
                    rowTiempoEspera.setVisibility(View.VISIBLE);
                } else {
                    //tiempo de espera
                    rowTiempoEspera.setVisibility(View.GONE);
                }
                // totalCarrera is the value the charge dialog opens with; it uses the final total
                // sent with the tick, while the subtotal line shows the principal value.
                totalCarrera = utilidades.dosDecimales(ListaSolicitudesActivity.this, utilidades.valorDecimalTaximetro(Double.parseDouble(totalCarreaF), datosTaximetro.getR().getvV()));
                tvSubTotal.setText(utilidades.dosDecimales(ListaSolicitudesActivity.this, utilidades.valorDecimalTaximetro(Double.parseDouble(valorPrincipal), datosTaximetro.getR().getvV())));//valorTotal
                tvHoraInicio.setText(horaInicioTxt);
                tvDistanciaRecorrida.setText(distanciaRec);
                tvVelocidad.setText(velocidadtxt);
                tvTiempo.setText(cronometro);
                tvCosotoArranque.setText(costoArranque);
                tvValorDistancia.setText(valDistancia);
                tvTiempoEspera.setText(tiempoEspera);
                tvValorTiempo.setText(valorTiempo);
            }
        });
    }

    /**
     * The service asks for the occupied state; the switch runs on the UI thread because
     * cambiarEstadoOcupado touches views.
     */
    @Override
    public void corazonMalvadoCambiarOcupado() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cambiarEstadoOcupado();
            }
        });
    }

    /**
     * Sets the driver occupied and shows a non-cancelable error. Only one such dialog is kept; a
     * call while it is showing still sets occupied but adds nothing. With finActivity, "Aceptar"
     * opens the map screen with "isCorazonCerrar" set to true.
     */
    @Override
    public void corazonMalvadoDialogo(final boolean finActivity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cambiarEstadoOcupado();

                if (dialogCorazon != null && dialogCorazon.isShowing()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaSolicitudesActivity.this);
                builder.setCancelable(false);
                builder.setMessage("Hemos detectado inconvenientes en el dispositivo y Ktaxi Conductor no funciona correctamente.")
                        .setTitle("Error")
                        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (finActivity) {
                                    Intent intent = new Intent(ListaSolicitudesActivity.this, MapaBaseActivity.class);
                                    intent.putExtra("isCorazonCerrar", true);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                                }
                                if (dialogCorazon != null && dialogCorazon.isShowing()) {
                                    dialogCorazon.dismiss();
                                }
                            }
                        });
                dialogCorazon = builder.create();
                dialogCorazon.show();
            }
        });
    }

    /**
     * Same occupied switch and single-dialog rule as corazonMalvadoDialogo; "Aceptar" only closes
     * the dialog when isLanzarError is false.
     */
    @Override
    public void corazonMalvadoDialogoError(final boolean isLanzarError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cambiarEstadoOcupado();
                if (dialogCorazon != null && dialogCorazon.isShowing()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(ListaSolicitudesActivity.this);
                builder.setCancelable(false);
                builder.setMessage("Hemos detectado inconvenientes en el dispositivo y Ktaxi Conductor no funciona correctamente.")
                        .setTitle("Error")
                        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                if (dialogCorazon != null && dialogCorazon.isShowing()) {
                                    dialogCorazon.dismiss();
                                }
                                if (isLanzarError) {
                                    // Provoca un error intencional
                                    Log.e("ERROR: ", null);
                                }
                            }
                        });
                dialogCorazon = builder.create();
                dialogCorazon.show();
            }
        });
    }

    /**
     * Activar el taxímetro.
     */
    public void activarTaximetro() {
        // Starts a run only when the configuration was loaded, the "configuracionTaximetro"
        // setting is on (default true), and the service is bound. The previous totals are cleared
        // so the next charge dialog cannot show an old amount.
        if (datosTaximetro != null && spConfiguracionApp.getBoolean("configuracionTaximetro", true) && mBound) {
            servicioSocket.iniciarTaximetro();
            //limpio el totalCarrera
            totalCarrera = null;
            // totalCarreraCajaTexto goes back to its initial "0".
            totalCarreraTemporal = null;
            totalCarreraCajaTexto = "0";
            if (datosTaximetro.getR().getVisible() == 1) {
                inclTaximetro.setVisibility(View.VISIBLE);
            }
            // The server start is sent with mode 2 and id 0 when the run is not tied to a request,
            // and with mode 1 and the selected request id otherwise. In both cases the current
            // position and the user and vehicle ids from spLogin are included.
            if (servicioSocket.getIdSolicitudSeleccionada() == 0) {
                //comunicacion con el servidor
                MapaPresenter mapaPresenter = new MapaPresenter(null, ListaSolicitudesActivity.this);
                mapaPresenter.iniciarTaximetro(2, 0, servicioSocket.getLocationService().getLatitude(), servicioSocket.getLocationService().getLongitude(), spLogin.getInt("idUsuario", 0), spLogin.getInt("idVehiculo", 0));
            } else {
                //comunicacion con el servidor
                MapaPresenter mapaPresenter = new MapaPresenter(null, ListaSolicitudesActivity.this);
                mapaPresenter.iniciarTaximetro(1, servicioSocket.getIdSolicitudSeleccionada(), servicioSocket.getLocationService().getLatitude(), servicioSocket.getLocationService().getLongitude(), spLogin.getInt("idUsuario", 0), spLogin.getInt("idVehiculo", 0));
            }
        }
    }

    /**
     * Bound to the ad layout so ButterKnife has a click handler for it; the body does nothing.
     */
    @OnClick(R.id.lyPublicidad)
    public void onClick() {
    }

    /**
     * @return El valor calculado es el costo final a pagar por el pasajero, si el saldo ktaxi es superior se cobra solo la propina
     */
    public double totalCarrera(double costoCarrera, double saldoKtaxi, double propina) {
        // Example: cost 5.00, saldo 2.00 and tip 1.00 give 3.00 + 1.00 = 4.00. With saldo 7.00,
        // the difference is -2.00, so only the tip of 1.00 is collected. With saldo equal to the
        // cost, the difference is 0 and the result is the tip as well.
        costoCarrera = costoCarrera - saldoKtaxi;
        if (costoCarrera < 0) {
            costoCarrera = propina;
        } else {
            costoCarrera = costoCarrera + propina;
        }
        return costoCarrera;
    }
}
