/*
 * Shows a running taxi fare pushed from a socket service and prints a receipt on a Bluetooth
 * printer. onResume binds ServicioSockets and registers this activity as a client. From then on
 * notificarRastreo posts each fare and trip update to the UI thread and keeps the latest total in
 * totalCarrera. The BluetoothService built in onCreate reports link changes to mHandler, which
 * shows or hides the print button and sets isEnlazado. The floating button and the menu lead the
 * user to turn Bluetooth on and pick a device, whose address comes back through onActivityResult.
 * Finishing or printing fixes the end time and total on screen and disables the finish button.
 */
package com.solnevel.conductor.vista;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComuniacionTaximetro;
import com.solnevel.conductor.service.ServicioSockets;
import com.solnevel.conductor.service.TaximetroService;
import com.zj.btsdk.BluetoothService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaximetroActivity extends AppCompatActivity implements OnComuniacionTaximetro {
    private static final String TAG = TaximetroService.class.getName();
    @BindView(R.id.tv_sub_total)
    TextView tvSubTotal;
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
    @BindView(R.id.tv_cosoto_arranque)
    TextView tvCosotoArranque;
    @BindView(R.id.tv_valor_distancia)
    TextView tvValorDistancia;
    @BindView(R.id.tv_tiempo_espera)
    TextView tvTiempoEspera;
    @BindView(R.id.tv_costo_tiempo)
    TextView tvCostoTiempo;
    @BindView(R.id.btn_finalizar)
    Button btnFinalizar;
    @BindView(R.id.btn_imprimir)
    Button btnImprimir;
    @BindView(R.id.btn_minimizar_taximetro)
    Button btnMinimizarTaximetro;
    @BindView(R.id.tv_log_distancia_total)
    TextView tvLogDistanciaTotal;
    @BindView(R.id.tv_log)
    TextView tvLog;
    @BindView(R.id.floatin_btn)
    FloatingActionButton floatinBtn;
    @BindView(R.id.row_tiempo_espera)
    LinearLayout rowTiempoEspera;
    private Utilidades utilidades;
    private ServicioSockets servicioSocket;
    private boolean mBound, isEnlazado, isTaximetro;
    private int valorEditarCostoC;
    private String totalCarrera;
    @BindView(R.id.video_view)
    VideoView videoView;
    private SharedPreferences spLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taximetro);
        ButterKnife.bind(this);
        // The "login" preferences supply the driver's names, phone, plate and registration that
        // imprimirTexto puts on the receipt.
        spLogin = getSharedPreferences("login", MODE_PRIVATE);
        utilidades = new Utilidades();
        //Ocultamos el botón de imprimir hasta enlazar la impresora
        btnImprimir.setVisibility(View.GONE);
        if (!isTaximetro)
            isTaximetro = true;
        //Obtenemos el servicios del bluthoo
        mService = new BluetoothService(this, mHandler);
        //Verificamos si esta disponible
        if (!mService.isAvailable()) {
            utilidades.customToastCorto(TaximetroActivity.this, "Bluetooth no esta activo");
        }
        tvLogDistanciaTotal.setText("0");
        // This registration is paired with the unregisterReceiver call in onDestroy.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, filter);
    }

    @OnClick({R.id.btn_finalizar, R.id.btn_imprimir, R.id.btn_minimizar_taximetro})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finalizar:
                // Shows the last total delivered by notificarRastreo, not a freshly computed one.
                tvSubTotal.setText("$ " + totalCarrera);
                isTaximetro = false;
                tvHoraFin.setText(utilidades.obtenerHora());
                // This needs the socket service to be bound, because servicioSocket is only
                // assigned in onServiceConnected after onResume binds it.
                servicioSocket.finalizarTaximetro();
                btnFinalizar.setEnabled(false);
                // Only the label changes; a later tap on this button still opens MapaBaseActivity.
                btnMinimizarTaximetro.setText("SALIR");
                break;
            case R.id.btn_imprimir:
                imprimirTexto();
                break;
            case R.id.btn_minimizar_taximetro:
                Intent intent = new Intent(this, MapaBaseActivity.class);
                // With FLAG_ACTIVITY_NEW_TASK the map screen is started without finishing this
                // activity, so the meter screen can be returned to.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a plain-text receipt from the login preferences and the values currently shown on
     * screen, then sends it over the printer link. Afterwards it stops TaximetroService and leaves
     * the screen in the same finished state that btn_finalizar produces, with printing also
     * disabled.
     */
    public void imprimirTexto() {
        // The end time is set before the receipt is assembled so that "Hr.Final" reads the current
        // time. The same field is set again by a different helper after the print.
        tvHoraFin.setText(utilidades.getHoraActual());
        String strLang = getString(R.string.strLang);
        byte[] cc = new byte[3];
        cc[0] = 0x1B;
        cc[1] = 0x21;
        // A new byte array starts at zero, so this makes the third byte 0x10.
        cc[2] |= 0x10;
        mService.write(cc);  //字体变高
        // Masking with 0xEF clears that bit again, so the second write sends the same first two
        // bytes with a third byte of 0x00.
        cc[2] &= 0xEF;
        mService.write(cc);
        SimpleDateFormat formatEspaniol = new SimpleDateFormat("yyyy/MM/dd");
        DecimalFormat df2 = new DecimalFormat("#.##");
        // Trip fields are read back from the TextViews, so the receipt reflects the last
        // notificarRastreo update. Missing preferences print as a space or as nothing.
        String cadena = "****TAXIEMPRESA****" + '\n' + "****Original****" + '\n' + spLogin.getString("nombres", " ") + " " + spLogin.getString("apellidos", " ") + '\n' + "RUC: 0999999999" + '\n' + "telefono:" + spLogin.getString("celular", " ") + '\n' + "Serial:TQ-241" + '\n' + "LOJA" + '\n' + "NoTQ-2413" + '\n'
                + "-----------" + '\n' + "Aut. SRI.No: TQ-2413" + '\n' + "Valido:18/MAR/16" + '\n' + "Placa:" + spLogin.getString("placaVehiculo", "") + '\n' + "Taxi:" + spLogin.getString("regMunVehiculo", "") + '\n' + "Fecha:" + formatEspaniol.format(new Date()) + '\n' + "Ecu 911" + '\n'
                + "-------" + '\n' + "Hr.Inici:" + tvHoraInicio.getText() + '\n' + "Hr.Final:" + tvHoraFin.getText() + '\n' + "Dist.Rec:" + tvDistanciaRecorrida.getText() + '\n' + '\n' + "Tipo Tarifa:1" + '\n' + "TIEMPO SEG:" + tvTiempo.getText() + '\n' + "BANDERAZO:" + tvCosotoArranque.getText() + '\n'
                + "Vr.INI.DIST:" + tvValorDistancia.getText() + '\n' + "Vr.INIC.TIEM:" + tvCostoTiempo.getText() + '\n' + "Subtotal:" + totalCarrera + '\n' + '\n' + "IVA:0" + '\n' + "PAGA:" + totalCarrera + '\n'
                + "****TAXIEMPRESA****" + '\n' + '\n';
        // The text is encoded as GBK before it is sent to the printer.
        mService.sendMessage(cadena, "GBK");
        utilidades.customToastCorto(TaximetroActivity.this, "Imprimiendo");
        stopService(new Intent(this, TaximetroService.class));
        tvHoraFin.setText(utilidades.obtenerHora());
        tvSubTotal.setText("$ " + totalCarrera);
        isTaximetro = false;
        btnFinalizar.setEnabled(false);
        btnImprimir.setEnabled(false);
        btnMinimizarTaximetro.setText("SALIR");
    }

    /**
     * This callback may arrive off the main thread, so every view write is posted through
     * runOnUiThread. That is also why the parameters are final. A tipo of 1 shows the waiting-time
     * row and any other value hides it. The subtotal view shows valorPrincipal, while totalCarrea
     * is stored separately for finishing and printing.
     */
    @Override
    public void notificarRastreo(final int editarCostoC, final int tipo, final String tiempoEspera, final String valorTiempo, final String velocidadtxt, final String distanciaRec, final String valorPrincipal, final String valDistancia, final String cronometro, final String horaInicioTxt, final String costoArranque, final String totalCarrea) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                valorEditarCostoC = editarCostoC;
                if (tipo == 1) {
                    rowTiempoEspera.setVisibility(View.VISIBLE);
                } else {
                    rowTiempoEspera.setVisibility(View.GONE);
                }
                totalCarrera = totalCarrea;
                tvHoraInicio.setText(horaInicioTxt);
                tvDistanciaRecorrida.setText(distanciaRec);
                tvVelocidad.setText(velocidadtxt);
                tvTiempo.setText(cronometro);
                tvCosotoArranque.setText(costoArranque);
                tvValorDistancia.setText(valDistancia);
                tvTiempoEspera.setText(tiempoEspera);
                tvCostoTiempo.setText(valorTiempo);

                tvSubTotal.setText(valorPrincipal);
            }
        });


    }

    /**
     * The binding class calls this right after onClick(View) for the same three buttons. Every
     * branch is empty, so it adds no behaviour.
     */
    @OnClick({R.id.btn_finalizar, R.id.btn_imprimir, R.id.btn_minimizar_taximetro})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_finalizar:
                break;
            case R.id.btn_imprimir:
                break;
            case R.id.btn_minimizar_taximetro:

                break;
        }
    }


    //ServiceConnection del servicio de sockets
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only succeeds when the binder is the service's LocalBinder, which is
            // returned when the service runs in this process.
            ServicioSockets.LocalBinder binder = (ServicioSockets.LocalBinder) service;
            servicioSocket = binder.getService();
            // The "TaximetroActivity" tag identifies this client to the socket service, which then
            // delivers notificarRastreo calls here.
            servicioSocket.registerCliente(TaximetroActivity.this, "TaximetroActivity");
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, ServicioSockets.class);
        // This bind happens on every resume and is paired with the unbind in onPause.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Utilidades utilidades = new Utilidades();
        utilidades.hideFloatingView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(serviceConnection);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Whenever the activity starts with Bluetooth off, the user is asked to enable it. The
        // answer comes back to onActivityResult under REQUEST_ENABLE_BT.
        if (!mService.isBTopen()) {
            try {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } catch (NullPointerException npe) {
                utilidades.customToastCorto(TaximetroActivity.this, "El teléfono no cuenta con Bluetooth.");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        if (mService != null) {
            // The printer link is stopped and the reference dropped, so nothing reaches it after
            // the activity is destroyed.
            mService.stop();
            mService = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Getting the actionbar menu items
        getMenuInflater().inflate(R.menu.menu_taximetro, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The device picked in DeviceListActivity comes back to onActivityResult under
            // REQUEST_CONNECT_DEVICE.
            case R.id.menu_bluethoo:
                Intent serverIntent = new Intent(this, DeviceListActivity.class);
                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * These request codes tell onActivityResult which of the two launched screens is answering.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private BluetoothService mService = null;
    /**
     * Receives BluetoothService messages on the main thread. isEnlazado set here decides what the
     * floating button does next.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothService.MESSAGE_STATE_CHANGE: // cambio de estado de la conexión
                    switch (msg.arg1) {
                        // STATE_CONNECTED is the only connection state acted on; all other states
                        // are ignored.
                        case BluetoothService.STATE_CONNECTED: // conectado
                            isEnlazado = true;
                            Toast.makeText(getApplicationContext(), "Conectado correctamente", Toast.LENGTH_SHORT).show();
                            btnImprimir.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                case BluetoothService.MESSAGE_CONNECTION_LOST: // conexión perdida
                    isEnlazado = false;
                    Toast.makeText(getApplicationContext(), "Se perdió conexión en el dispositivo", Toast.LENGTH_SHORT).show();
                    btnImprimir.setVisibility(View.GONE);
                    break;
                // Unlike a lost connection, a failed attempt leaves the print button's visibility
                // unchanged.
                case BluetoothService.MESSAGE_UNABLE_CONNECT: // no se pudo conectar
                    isEnlazado = false;
                    Toast.makeText(getApplicationContext(), "No se a podido conectar con el dispositivo", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (Activity.RESULT_OK == resultCode) {
                    // On RESULT_OK the returned Intent is expected to carry the device address
                    // extra.
                    String MAC = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    BluetoothDevice con_dev = mService.getDevByMac(MAC);
                    mService.connect(con_dev);
                }
                break;
            case REQUEST_ENABLE_BT:
                if (Activity.RESULT_OK == resultCode) {
                    utilidades.mostrarMensajeCorto(TaximetroActivity.this, "Bluetooth abierto");
                } else {
                    utilidades.mostrarMensajeCorto(TaximetroActivity.this, "No se puede utilizar la impresora si no se enciende el Bluethoo");
                }
                break;
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // Only STATE_TURNING_OFF stops the printer link; other adapter states pass
                // through.
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        mService.stop();
                        break;
                }
            }
        }
    };

    /**
     * Picks the next step for the printer. If Bluetooth is off, it asks to enable it. If it is on
     * but not linked, it opens the device list. If already linked, it only shows a toast.
     */
    @OnClick(R.id.floatin_btn)
    public void onClick() {
        if (!mService.isBTopen()) {
            try {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } catch (NullPointerException npe) {
                utilidades.customToastCorto(TaximetroActivity.this, "El teléfono no cuenta con Bluetooth.");
            }
        } else if (!isEnlazado) {
            Intent serverIntent = new Intent(this, DeviceListActivity.class);
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
        } else {
            Toast.makeText(this, "Ya estas enlazado a la impresora.", Toast.LENGTH_SHORT).show();
        }
    }
}
