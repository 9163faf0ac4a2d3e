/*
 * Lists the driver's pending debts and lets the user pick which ones to settle. onCreate asks
 * PagoPresentador for the debts of the user and city stored in the "login" preferences and shows a
 * progress dialog. The presenter's answer comes back through repsuestaListarDeudas, which hides
 * that dialog and fills the RecyclerView adapter. clickDeudaPendiente, part of the
 * OnComunicacionPago interface that the adapter receives as this activity, keeps datosPago and the
 * running total valorAPagar in step and writes the total onto the pay button. Pressing that button
 * hands the selected debts to RegistrarPagoActivity and closes this screen.
 */
package com.solnevel.conductor.vista;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.RvAdapterPagos;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.OnComunicacionPago;
import com.solnevel.conductor.modelo.PagosConductor;
import com.solnevel.conductor.presentador.PagoPresentador;

import java.util.ArrayList;

public class PagosActivity extends AppCompatActivity implements OnComunicacionPago {

    /**
     * COMPONENTES
     */
    public Dialog pDialogo; // Ventana de Proceso
    @BindView(R.id.list_item_pago)
    RecyclerView listItemPago;

    /***
     * OBJETOS
     */
    ArrayList<PagosConductor.LD> datosPago;
    /**
     * OBJETOS GLOBALES
     */
    private static final String TAG = PagosActivity.class.getCanonicalName();
    /**
     * Created empty in onCreate; the debt list only reaches it through addAll once the presenter's
     * answer arrives.
     */
    private RvAdapterPagos rvAdapterPagos;
    private RecyclerView.LayoutManager lManager;
    private SharedPreferences spLogin;
    private Utilidades utilidades = new Utilidades();
    private Window win;
    private PagoPresentador pagoPresentador;
    @BindView(R.id.btn_pagar_deudas)
    Button btnPagarDeudas;
    /**
     * Sum of the amounts of the debts now in datosPago; each clickDeudaPendiente call adds or
     * subtracts one debt's amount, starting from 0 whenever the activity is created.
     */
    double valorAPagar = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up listItemPago and
        // btnPagarDeudas in it and wires the pay button's click to onViewClicked.
        setContentView(R.layout.activity_pagos);
        win = getWindow();
        ButterKnife.bind(this);
        utilidades = new Utilidades();// Instancia a Utilidades.

        spLogin = getSharedPreferences("login", Context.MODE_PRIVATE);

        lManager = new LinearLayoutManager(this);
        listItemPago.setLayoutManager(lManager);
        rvAdapterPagos = new RvAdapterPagos(this, new ArrayList<>(), this);
        listItemPago.setAdapter(rvAdapterPagos);
        datosPago = new ArrayList<>();
        pagoPresentador = new PagoPresentador(this);

        /***
         * MANTIENE LA PANTALLA ENCENDIDA Y VISIBLE SOBRE EL BLOQUEO
         */
        cambiarPantallaEncendido();

        // A missing idCiudad or idUsuario in the preferences is sent as 0. The request starts
        // before the progress dialog is shown. Because ocultarEspera posts its dismissal to run
        // later, a reply that arrives first still closes the dialog opened on the next line.
        pagoPresentador.getListarDeudas(VariablesGlobales.NUM_ID_APLICATIVO, spLogin.getInt("idCiudad", 0), spLogin.getInt("idUsuario", 0));
        mostrarEspera("Cargando pagos pendientes.");
    }

    /**
     * MANTIENE LA PANTALLA ENCENDIDA Y VISIBLE SOBRE EL BLOQUEO
     */
    public void cambiarPantallaEncendido() {
        // Lets the window appear over the lock screen and dismiss it, and keeps the display on
        // while this screen is visible.
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    @OnClick(R.id.btn_pagar_deudas)
    public void onViewClicked() {
        // Needs at least one selected debt. The selected list goes to RegistrarPagoActivity as the
        // "datosPago" extra, and this activity finishes so it is not left beneath the payment
        // screen.
        if (datosPago != null && datosPago.size() > 0) {
            Intent intent = new Intent(this, RegistrarPagoActivity.class);
            intent.putExtra("datosPago", datosPago);
            startActivity(intent);
            finish();
        } else {
            mensajeDialogo("Usted debe seleccionar la deuda que desea cancelar.");
        }
    }

    public void mensajeDialogo(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setTitle("Información").setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pago, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen. The information item closes it and opens NavegadorWeb on the
        // payments tutorial page with the title "Tutorial". Any other item falls through to the
        // default handling.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.informacion:
                finish();
                Intent tutorial = new Intent(this, NavegadorWeb.class);
                tutorial.putExtra("pagina", "http://tutoriales.example/tutos/pagos/");
                tutorial.putExtra("titulo", "Tutorial");
                startActivity(tutorial);
                return true;
            default:

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void repsuestaListarDeudas(PagosConductor Objeto) {
        ocultarEspera();
        // A null reply means no data could be obtained: a toast is shown and the screen closes. En
        // equal to 1 marks success. Any other value shows M in a non-cancelable dialog that closes
        // the screen when accepted.
        if (Objeto != null) {
            if (Objeto.getEn() == 1) {
                // On success M is optional. When it is present it is shown with
                // dialogoInformativo, but that dialog does not block, so the debts are added to
                // the adapter right away.
                if (Objeto.getM() != null) {
                    dialogoInformativo(Objeto.getM());
                }

                rvAdapterPagos.addAll((ArrayList) Objeto.getLD());
            } else {
                new AlertDialog.Builder(this).setMessage(Objeto.getM()).setTitle("Información").setCancelable(false).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                }).show();
            }
        } else {
            Toast.makeText(this, "No se pudo obtener la información", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Non-cancelable dialog with three choices: Aceptar only closes it, Cancelar also closes the
     * screen, and Tutorial closes the screen and opens the payments tutorial in NavegadorWeb.
     */
    public void dialogoInformativo(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setTitle("Información").setCancelable(false).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        }).setNeutralButton("Tutorial", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                Intent intent = new Intent(PagosActivity.this, NavegadorWeb.class);
                intent.putExtra("pagina", "http://tutoriales.example/tutos/pagos/");
                intent.putExtra("titulo", "Tutorial");
                startActivity(intent);
            }
        }).show();
    }

    @Override
    public void clickDeudaPendiente(PagosConductor.LD objeto, boolean valorBol) {
        // A debt's amount is deuda minus getObtenerPagoDescuento plus getMoraImpuestos. For
        // example, deuda 10.00, descuento 2.00 and mora 0.50 give 8.50, so selecting two such
        // debts shows a total of 17.00, formatted by dosDecimales.
        if (valorBol) {
            valorAPagar += (objeto.getDeuda() - objeto.getObtenerPagoDescuento()) + objeto.getMoraImpuestos();
            btnPagarDeudas.setText("Registro de pago de:".concat(utilidades.dosDecimales(this, valorAPagar)));
            datosPago.add(objeto);
        } else {
            // Deselection subtracts only when a debt with the same idDeuda is in datosPago, so
            // deselecting one that was never added leaves the total unchanged. The loop breaks
            // right after remove because continuing a for-each over a list changed inside it can
            // throw ConcurrentModificationException.
            for (PagosConductor.LD l : datosPago) {
                if (l.getIdDeuda() == objeto.getIdDeuda()) {
                    valorAPagar -= (objeto.getDeuda() - objeto.getObtenerPagoDescuento()) + objeto.getMoraImpuestos();
                    btnPagarDeudas.setText("Registro de pago de:".concat(utilidades.dosDecimales(this, valorAPagar)));
                    datosPago.remove(objeto);
                    break;
                }
            }
        }
    }

    /**
     * Metodo para iniciar ventana de progreso
     *
     * @param msg mensaje de espera.
     */
    public void mostrarEspera(String msg) {
        // Each call replaces the reference with a new dialog, so ocultarEspera only reaches the
        // most recent one. The user cannot cancel it; only ocultarEspera or onDestroy close it.
        pDialogo = new ProgressDialog(this);
        pDialogo.setCancelable(false);
        pDialogo.setTitle(msg);
        pDialogo.show();
    }

    /**
     * Metodo para parar ventana de progreso
     */
    public void ocultarEspera() {
        // Can be called from any thread. The work moves to the UI thread, where Looper.myLooper()
        // is the main looper, and the dismissal waits 100 ms before checking that the dialog is
        // still showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.myLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (pDialogo != null && pDialogo.isShowing() && !isFinishing()) {
                                    pDialogo.dismiss();
                                }
                            }
                        }, 100);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dismissal still pending from ocultarEspera is skipped once finishing.
        if (pDialogo != null && pDialogo.isShowing()) {
            pDialogo.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground asks Utilidades to hide the floating view.
        new Utilidades().hideFloatingView(this);
    }
}
