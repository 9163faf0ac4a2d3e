/*
 * Lets the user spend their balance at the establishment passed in the launching intent. It asks
 * SaldoKtaxiPresentador for the balance entries and adds them into total. It then takes an amount
 * no larger than total and sends it through the bound ServicioSockets. The service answers through
 * the OnComunicacionCompraServiciosMapa callbacks: onRespuestaCompra swaps the progress dialog for
 * a countdown dialog showing a QR code of the returned PIN, and onRespuestaCompraServicio shows
 * the final result and asks for the balance again. The service is bound in each onResume and
 * unbound in each onPause, and servicioSocket is only assigned once onServiceConnected has run.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionCompraServiciosMapa;
import com.solnevel.conductor.modelo.SaldoKtaxi;
import com.solnevel.conductor.presentador.SaldoKtaxiPresentador;
import com.solnevel.conductor.service.ServicioSockets;

import java.util.List;

import net.glxn.qrgen.android.QRCode;

public class MapaSaldoKtaxi extends AppCompatActivity implements OnComunicacionCompraServiciosMapa {
    /**
     * Request code passed to requestPermissions when the location button finds that fine-location
     * permission is not granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 4;
    private static final String TAG = MapaSaldoKtaxi.class.getName();
    @BindView(R.id.btn_waze)
    ImageButton btnWaze;
    @BindView(R.id.btn_comprar)
    Button btnComprar;
    @BindView(R.id.img_btn_location)
    ImageButton imgBtnLocation;
    private SharedPreferences spLogin;
    /**
     * True between onServiceConnected and onServiceDisconnected.
     */
    private boolean mBound;
    /**
     * Purchase target read from the "CompraServicios" extra. It stays null when the intent carries
     * no extras, and it supplies the company name and id, the coordinates and the isLugar flag.
     */
    private SaldoKtaxi.CompraServicios.LS dato;
    private ServicioSockets servicioSocket;
    private Dialog dialogComprar;
    @BindView(R.id.imb_zoom_mas)
    ImageButton imbZoomMas;
    @BindView(R.id.imb_zoom_menos)
    ImageButton imbZoomMenos;
    private ProgressDialog pDialog;
    /**
     * The location button and centrarMarcadorMapa act only while this is non-null.
     */
    private Location locationGlobal;
    private boolean isRuta = false;
    /**
     * Sum of the balance entries set by totalSaldo, and the ceiling checked in the purchase
     * dialog. It starts at 0, so until the balance arrives any amount above 0 is refused.
     */
    public double total = 0;
    private Dialog dialogEsperaSaldoKtaxi;
    /**
     * Timer of the latest wait dialog, kept so onDestroy can cancel it.
     */
    private CountDownTimer cronometro;
    /**
     * Tracking mode of the location button. The start value 6 means no mode chosen yet, and the
     * button then moves between modes 1 and 2.
     */
    private int contadorZoom = 6;
    /**
     * Registers this activity with the service under its simple class name, which is how the
     * service reaches the callback methods below.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ServicioSockets.LocalBinder binder = (ServicioSockets.LocalBinder) service;
            servicioSocket = binder.getService();
            servicioSocket.registerCliente(MapaSaldoKtaxi.this, MapaSaldoKtaxi.class.getSimpleName());
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_saldo_ktaxi);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Needs the model class to be Parcelable under the key "CompraServicios"; any other
            // key leaves dato null.
            dato = extras.getParcelable("CompraServicios");
        }

        spLogin = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Starts the balance request at creation so total is usually filled before the buy button
        // is used. The answer comes back in repsuestaListaSaldoKtaxi.
        pedirDatosServidor();

        cargaClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent(this, ServicioSockets.class);
        // Starting the service before binding keeps it running after onPause unbinds, because a
        // started service outlives its bindings until it is stopped.
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        new Utilidades().hideFloatingView(this);
    }

    @Override
    public void onRespuestaCompraServicio(String respuesta) {
        // Asks for the balance again before showing the result, so total reflects the completed
        // purchase.
        pedirDatosServidor();
        // Dialogs are built inside runOnUiThread so they are created on the main thread, whatever
        // thread the service calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // A non-null answer is shown non-cancelable, and Aceptar closes the activity. A
                // null answer shows a retry message and keeps the screen open.
                if (respuesta != null) {
                    new AlertDialog.Builder(MapaSaldoKtaxi.this).
                            setMessage(respuesta).setTitle("Informacion")
                            .setCancelable(false)
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            }).show();
                } else {
                    new AlertDialog.Builder(MapaSaldoKtaxi.this).
                            setMessage("La aperación no se pudo complatar intente nuevamente.")
                            .setTitle("Información")
                            .setCancelable(true)
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Desvincular el servicio
        if (mConnection != null) {
            // Each onResume binds again, so this unbind keeps the bind and unbind calls paired.
            unbindService(mConnection);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cronometro != null) {
            // Stops onTick from writing to the dialog's text view after the activity is destroyed.
            cronometro.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void lanzarDialogoCompra() {
        // Repeated taps reuse the open dialog instead of stacking a second one.
        if (dialogComprar != null && dialogComprar.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inf = getLayoutInflater();
        View v = inf.inflate(R.layout.dialog_comprar, null);
        Button btnAceptar = v.findViewById(R.id.btn_aceptar);
        final EditText etValor = v.findViewById(R.id.et_valor_pagar);
        TextView textView = v.findViewById(R.id.tv_informacion);
        // The text shows total as it was when the dialog opened, but the check on Aceptar reads
        // the current total.
        textView.setText("En el establecimiento " + dato.getEmpresa() + " El saldo máximo que puede usar " + total);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etValor.getText().toString().isEmpty()) {
                    Toast.makeText(
                            MapaSaldoKtaxi.this,
                            "Ingrese el valor que desea pagar.",
                            Toast.LENGTH_LONG
                    ).show();
                    etValor.requestFocus();
                    return;
                }

                // Equal to total is accepted. For example, with total 5.5, entering 5.5 passes and
                // 5.51 is rejected. Text that is not a number, such as "." or "5,50", is refused.
                double valor;
                try {
                    valor = Double.parseDouble(etValor.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(
                            MapaSaldoKtaxi.this,
                            "Ingrese el valor que desea pagar.",
                            Toast.LENGTH_LONG
                    ).show();
                    etValor.requestFocus();
                    return;
                }
                if (valor > total) {
                    Toast.makeText(
                            MapaSaldoKtaxi.this,
                            "El valor maximo que puede usar es " + total,
                            Toast.LENGTH_LONG
                    ).show();
                    etValor.requestFocus();
                    return;
                }

                if (dialogComprar != null && dialogComprar.isShowing()) {
                    dialogComprar.dismiss();
                    dialogComprar = null;
                }

                // The typed text goes to the service, not the parsed double, so "5.50" is sent as
                // "5.50" rather than "5.5".
                servicioSocket.compraServicio(etValor.getText().toString(), dato.getIdEmpresa());
                // The progress dialog stays up until onRespuestaCompra or
                // onRespuestaCompraServicio dismisses it.
                esperaCobro();
            }
        });

        Button btnCancelar = v.findViewById(R.id.btn_cancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogComprar != null && dialogComprar.isShowing()) {
                    dialogComprar.dismiss();
                    dialogComprar = null;
                }
            }
        });
        builder.setView(v);
        builder.create();
        // show() returns the dialog it displays. Storing it lets the guard at the top and both
        // buttons dismiss it.
        dialogComprar = builder.show();
    }

    @Override
    public void aunNoEnLugar() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MapaSaldoKtaxi.this);
        alertDialog.setMessage("Usted no se encuentra dentro del lugar que esta intentando realizar el pago. ¿Desea realizar el pago de todas formas?.");
        alertDialog.setTitle("Alerta");
        alertDialog.setPositiveButton(
                "Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        lanzarDialogoCompra();
                    }
                }
        );
        alertDialog.setNegativeButton(
                "Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
        );
        alertDialog.show();
    }

    @Override
    public void aunNoEnLugar(int position) {

    }

    /**
     * Non-cancelable, so the user cannot close it while waiting. The guard keeps a second tap from
     * opening another.
     */
    public void esperaCobro() {
        if (pDialog != null && pDialog.isShowing()) {
            return;
        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Espere la confirmación del pago.");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Missing ids in the "login" preferences are sent as 0. The presenter gets this activity as
     * its callback, and its answer arrives in repsuestaListaSaldoKtaxi.
     */
    public void pedirDatosServidor() {
        SaldoKtaxiPresentador saldoKtaxiPresentador = new SaldoKtaxiPresentador(null, null, this);
        saldoKtaxiPresentador.saldoConsultar(spLogin.getInt("idVehiculo", 0), spLogin.getInt("idUsuario", 0), spLogin.getInt("idCiudad", 0));
    }

    @Override
    public void repsuestaListaSaldoKtaxi(SaldoKtaxi.ItemSaldoKtaxi saldoKtaxi) {
        // A null answer is ignored without a message. An empty list shows a toast and leaves total
        // as it was.
        if (saldoKtaxi != null) {
            if (saldoKtaxi.getLS().size() > 0) {
                totalSaldo(saldoKtaxi.getLS());
            } else {
                Toast.makeText(this, "No se pudo obtener los datos del saldo.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Resets total before adding, so repeated refreshes never accumulate. For example, entries of
     * 3.0 and 2.5 set total to 5.5 and return it.
     */
    public double totalSaldo(List<SaldoKtaxi.ItemSaldoKtaxi.LS> saldoKtaxi) {
        total = 0;
        for (SaldoKtaxi.ItemSaldoKtaxi.LS saldo : saldoKtaxi) {
            total += saldo.getSaldo();
        }
        return total;
    }

    @Override
    public void respuestaServidorServicios(SaldoKtaxi.CompraServicios compraServicios) {

    }

    @Override
    public void lanzarDialogoCompra(int position) {

    }

    @Override
    public void onLocation(Location location) {

    }

    /**
     * Acts only while contadorZoom still holds its start value 6 and a location is known. It moves
     * to mode 1, so after the first change later calls do nothing.
     */
    public void centrarMarcadorMapa() {
        if (locationGlobal != null) {
            if (contadorZoom == 6) {
                contadorZoom = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgBtnLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_gps_rastreo, getBaseContext().getTheme()));
                } else {
                    imgBtnLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_gps_rastreo));
                }
                modoGpsRastreo(contadorZoom, locationGlobal);
            }
        }
    }

    @OnClick({R.id.btn_waze, R.id.img_btn_location, R.id.imb_zoom_mas, R.id.imb_zoom_menos, R.id.btn_comprar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_comprar:
                // isLugar decides whether the purchase dialog opens directly or only after
                // aunNoEnLugar gets a confirmation.
                if (dato.isLugar()) {
                    lanzarDialogoCompra();
                } else {
                    aunNoEnLugar();
                }
                break;
            case R.id.btn_waze:
                // Builds the navigation app's URI from dato's coordinates, for example
                // ll=-3.99,-79.2 with navigate=yes. When no app handles it,
                // ActivityNotFoundException sends the user to the app store listing instead.
                if (dato != null) {
                    String latitud = String.valueOf(dato.getLatitud());
                    String longitud = String.valueOf(dato.getLongitud());
                    try {
                        String url = "waze://?ll=" + latitud + "," + longitud + "&navigate=yes";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.imb_zoom_mas:
            // The zoom buttons are bound to this handler but do nothing here.
            case R.id.imb_zoom_menos:
                break;
            case R.id.img_btn_location:
                // Without permission the request is shown and the tap ends, so the user has to tap
                // again after granting it.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                    return;
                }
                if (locationGlobal != null) {
                    // Mode cycle: 1 and 3 go to 1 or 2 as follows: 1→2, 2→1, 0→2, 3→1. Mode 1
                    // shows the ic_gps_rastreo icon and mode 2 the compass icon. Any other value,
                    // including the start value 6, changes nothing.
                    switch (contadorZoom) {
                        case 3:
                            contadorZoom = 1;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                imgBtnLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_gps_rastreo, getTheme()));
                            } else {
                                imgBtnLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_gps_rastreo));
                            }
                            modoGpsRastreo(contadorZoom, locationGlobal);
                            break;
                        case 0:
                            contadorZoom = 2;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                imgBtnLocation.setImageDrawable(getResources().getDrawable(R.drawable.gps_rastreo_brujula, getBaseContext().getTheme()));
                            } else {
                                imgBtnLocation.setImageDrawable(getResources().getDrawable(R.drawable.gps_rastreo_brujula));
                            }
                            modoGpsRastreo(contadorZoom, locationGlobal);
                            break;
                        case 1:
                            contadorZoom = 2;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                imgBtnLocation.setImageDrawable(getResources().getDrawable(R.drawable.gps_rastreo_brujula, getBaseContext().getTheme()));
                            } else {
                                imgBtnLocation.setImageDrawable(getResources().getDrawable(R.drawable.gps_rastreo_brujula));
                            }
                            modoGpsRastreo(contadorZoom, locationGlobal);
                            break;
                        case 2:
                            contadorZoom = 1;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                imgBtnLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_gps_rastreo, getTheme()));
                            } else {
                                imgBtnLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_gps_rastreo));
                            }
                            modoGpsRastreo(contadorZoom, locationGlobal);
                            break;
                    }
                } else {
                    Toast.makeText(this, "Esperando ubicación.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void modoGpsRastreo(int indiceZoom, Location location) {
        switch (indiceZoom) {
        }
    }

    /**
     * Shows a non-cancelable dialog with the transaction code, a QR image of it and a countdown of
     * tiempo milliseconds that ticks every 1000 ms. The guard keeps one dialog at a time.
     */
    public void createEsperaSaldoKtaxiDialogo(String codigo, long tiempo) {
        if (dialogEsperaSaldoKtaxi != null && dialogEsperaSaldoKtaxi.isShowing()) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        alertDialog.setCancelable(false);
        View convertView = inflater.inflate(R.layout.dialog_espera_saldo_ktaxi, null);
        ImageView imgCodeQr = convertView.findViewById(R.id.img_code_qr);
        final TextView tvCodigoTransaccion = convertView.findViewById(R.id.tv_codigo_transaccion);
        tvCodigoTransaccion.setText("Código transacción: \n".concat(codigo));
        final TextView tvCronometro = convertView.findViewById(R.id.tv_cronometro);
        cronometro = new CountDownTimer(tiempo, 1000) {

            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before the division, and minutes stay
                // fixed at "00". For example, 44999 ms gives 44 and shows "00:44", 7000 gives
                // "00:07", and 75000 gives "00:75".
                int segundo = ((int) millisUntilFinished / 1000);
                if (segundo < 10) {
                    tvCronometro.setText("00:".concat("0" + String.valueOf(segundo)));
                } else {
                    tvCronometro.setText("00:".concat(String.valueOf(segundo)));
                }

            }

            public void onFinish() {
                tvCronometro.setText("Expirado!");
            }
        }.start();

        // This replaces the labelled text set above, so the view ends up showing only the code.
        tvCodigoTransaccion.setText(codigo);
        // QRGen encodes the code string into a bitmap for the image view.
        Bitmap bMap = QRCode.from(codigo).bitmap();
        imgCodeQr.setImageBitmap(bMap);

        alertDialog.setView(convertView);
        dialogEsperaSaldoKtaxi = alertDialog.create();
        dialogEsperaSaldoKtaxi.show();
    }

    @Override
    public void onRespuestaCompra(final String PIN, final long tiempo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                createEsperaSaldoKtaxiDialogo(PIN, tiempo);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this activity adds no items of its own. The
        // home button is still handled in onOptionsItemSelected.
        return true;
    }

    private void cargaClick() {
    }
}
