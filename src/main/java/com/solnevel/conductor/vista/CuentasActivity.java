/*
 * Shows a driver's account entries for one month at a time, with a total in a currency read from
 * local settings. On create it reads the current year and month and asks CuentasPresentador for
 * that month's entries. The request uses the vehicle and user ids stored in the "login"
 * preferences, and the list starts empty. The activity passes itself to the presenter as its
 * OnComunicacionCuentas, and responseCuentas either fills the list and total or shows an alert
 * that closes the screen. The previous and next buttons step the shared anio and mes fields and
 * request the new month.
 */
package com.solnevel.conductor.vista;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevel.conductor.adaptadoreslista.CuentaAdapter;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionCuentas;
import com.solnevel.conductor.modelo.Cuenta;
import com.solnevel.conductor.presentador.CuentasPresentador;
import com.solnevel.conductor.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuentasActivity extends AppCompatActivity implements OnComunicacionCuentas {

    private Utilidades utilidades;
    /**
     * The period being viewed. The wrap logic in onClick treats mes as 0 to 11, so every request
     * sends mes + 1.
     */
    private int anio, mes;
    @BindView(R.id.btn_anterior)
    ImageButton btnAnterior;
    @BindView(R.id.tv_mes_anio)
    TextView tvMesAnio;
    @BindView(R.id.btn_siguiente)
    ImageButton btnSiguiente;
    @BindView(R.id.tv_total_cuenta)
    TextView tvTotalCuenta;
    private CuentaAdapter adapter;
    private CuentasPresentador cuentasPresentador;
    /**
     * Sum of getDinero over the last non-empty response.
     */
    private double totalCuenta;
    private String moneda;
    private SharedPreferences spParametrosConfiguracion;
    public String titulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuentas);
        ButterKnife.bind(this);

        // The currency is resolved first because both the adapter and the total label use it.
        moneda = definirMoneda();

        utilidades = new Utilidades();
        cuentasPresentador = new CuentasPresentador(this);
        anio = utilidades.getAnio();
        mes = utilidades.getMes();
        getDataServer(anio, (mes + 1));

        titulo = utilidades.getMesString(utilidades.getMes());

        final RecyclerView recycler = findViewById(R.id.reciclador);
        recycler.setHasFixedSize(true);

        recycler.setLayoutManager(new LinearLayoutManager(CuentasActivity.this));
        adapter = new CuentaAdapter(new ArrayList<Cuenta.C>(), CuentasActivity.this, moneda);
        recycler.setAdapter(adapter);
        tvMesAnio.setText(utilidades.getMesString(mes).toUpperCase());

    }

    /**
     * Both ids default to 0 when the "login" preferences lack them. mes here is already 1 to 12.
     */
    public void getDataServer(int anio, int mes) {
        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        cuentasPresentador.obtenerCuentas(sharedPreferences.getInt("idVehiculo", 0), sharedPreferences.getInt("idUsuario", 0), anio, mes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cuentas, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Utilidades().hideFloatingView(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // The back arrow closes this screen and explicitly starts MapaBaseActivity.
                startActivity(new Intent(this, MapaBaseActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void responseCuentas(Cuenta cuenta) {
        if (cuenta != null && cuenta.getC().size() > 0) {
            // The total is reset so a new month's sum does not add onto the previous one. For
            // example, entries of 10.5 and 4.25 give 14.75, which is shown through dosDecimales
            // followed by a space and the currency.
            totalCuenta = 0;
            adapter.updateItem(cuenta.getC());
            for (Cuenta.C car : cuenta.getC()) {
                totalCuenta += car.getDinero();
            }
            String total = utilidades.dosDecimales(this, totalCuenta) + " " + moneda;
            tvTotalCuenta.setText(total);
        } else {
            // A null response and an empty list both land here. The dialog cannot be cancelled,
            // and its only button closes the activity.
            new AlertDialog.Builder(this)
                    .setMessage("No se puede obtener la información, intente nuevamente más tarde.")
                    .setCancelable(false)
                    .setTitle("Alerta")
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    })
                    .show();
        }
    }

    @OnClick({R.id.btn_anterior, R.id.btn_siguiente})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_anterior:
                // Going back from mes 0 of year N gives mes 11 of year N - 1, and the request asks
                // for month 12.
                if (mes == 0) {
                    mes = 11;
                    anio--;
                } else {
                    mes--;
                }

                // The year is prefixed to the label only when the shown period lies outside the
                // year from Utilidades.getAnio.
                if (utilidades.getAnio() == anio) {
                    tvMesAnio.setText(utilidades.getMesString(mes).toUpperCase());
                } else {
                    tvMesAnio.setText(anio + " " + utilidades.getMesString(mes).toUpperCase());
                }
                getDataServer(anio, (mes + 1));
                break;
            case R.id.btn_siguiente:
                // Going forward from mes 11 wraps to mes 0 of the next year, and the request asks
                // for month 1.
                if (mes == 11) {
                    mes = 0;
                    anio++;
                } else {
                    mes++;
                }

                if (utilidades.getAnio() == anio) {
                    tvMesAnio.setText(utilidades.getMesString(mes).toUpperCase());
                } else {
                    tvMesAnio.setText(anio + " " + utilidades.getMesString(mes).toUpperCase());
                }
                getDataServer(anio, (mes + 1));
                break;
        }
    }

    /**
     * Scans the JSON array saved under "datos_configuracion" for the first entry whose id is 12
     * and whose h is 1, and returns its nb string. An entry with id 12 but h 0 is skipped. An
     * empty preference or no matching entry falls back to "Usd". A parse error, including a
     * missing id or h key, is logged and also falls back to "Usd".
     */
    public String definirMoneda() {
        spParametrosConfiguracion = getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE);
        String configuracion = spParametrosConfiguracion.getString("datos_configuracion", "");

        if (configuracion.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(configuracion);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject filtros = jsonArray.getJSONObject(i);
                    if (filtros.getInt("id") == 12 && filtros.getInt("h") == 1) {
                        return filtros.getString("nb");
                    }
                }
            } catch (JSONException e) {
                Log.e("CUENTAS A", "definirMoneda: ", e);
            }
        }
        return "Usd";

    }
}
