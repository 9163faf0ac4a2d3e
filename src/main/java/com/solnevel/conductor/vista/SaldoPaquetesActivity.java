/*
 * Shows the signed-in user's package balances in an expandable list. onCreate reads the user id
 * from the "login" preferences and builds two hash tokens from it and a timestamp. It then asks
 * the presenter for the data and shows a progress bar. The presenter answers through
 * respuestaCPaquetesObtener, which either fills the list or shows the no-data image. Each group is
 * an LPt entry, and its children are that entry's LP list.
 */
package com.solnevel.conductor.vista;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.ExpandableListAdapterSaldoPaquetes;
import com.solnevel.conductor.extras.MetodosValidacion;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.RespuestaSaldoPaquetes;
import com.solnevel.conductor.presentador.SaldoPaquetesPresentador;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaldoPaquetesActivity extends AppCompatActivity implements SaldoPaquetesPresentador.OnComunicacionSaldoPaquetes {

    private static final String TAG = SaldoPaquetesActivity.class.getName();
    @BindView(R.id.list_recorrido)
    ExpandableListView listRecorrido;
    @BindView(R.id.img_sin_datos)
    ImageView imgSinDatos;
    @BindView(R.id.progress_espera)
    ProgressBar progressEspera;
    private SharedPreferences spLogin;
    private ExpandableListAdapterSaldoPaquetes expandableListAdapterSaldoPaquetes;
    /**
     * Maps each group to its child list for the adapter; cargarExpandibleList builds a new map on
     * each load.
     */
    private HashMap<RespuestaSaldoPaquetes.LPt, List<RespuestaSaldoPaquetes.LP>> listDataHijo;
    private SaldoPaquetesPresentador saldoPaquetesPresentador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saldo_paquetes);
        ButterKnife.bind(this);
        spLogin = getSharedPreferences("login", MODE_PRIVATE);
        saldoPaquetesPresentador = new SaldoPaquetesPresentador();
        Utilidades utilidades = new Utilidades();
        String tS = utilidades.getTimeStanD();
        // Falls back to 0 when no user id is saved, and the request is still sent with that id.
        int idUsuario = spLogin.getInt("idUsuario", 0);
        // token is the SHA256 of the timestamp followed by the id's MD5; tokenTime is the MD5 of
        // the id's SHA256 followed by the same timestamp, which is also passed on its own.
        String tm = MetodosValidacion.MD5(String.valueOf(idUsuario));
        String token = utilidades.SHA256(tS + tm);
        String tokenTime = MetodosValidacion.MD5(utilidades.SHA256(String.valueOf(idUsuario)) + tS);
        saldoPaquetesPresentador.cPaquetesObtener(idUsuario, token, tokenTime, tS, this);
        // The bar is hidden again only in respuestaCPaquetesObtener, which does so on every
        // branch.
        progressEspera.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Leaving through the toolbar's home button plays the left-slide animations.
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void respuestaCPaquetesObtener(RespuestaSaldoPaquetes paquetes) {
        if (paquetes != null) {
            // Only an En value of 1 counts as data; any other value, like a null response, shows
            // the no-data image instead.
            if (paquetes.getEn() == 1) {
                progressEspera.setVisibility(View.GONE);
                imgSinDatos.setVisibility(View.GONE);
                cargarExpandibleList((ArrayList<RespuestaSaldoPaquetes.LPt>) paquetes.getLPt());
            } else {
                imgSinDatos.setVisibility(View.VISIBLE);
                progressEspera.setVisibility(View.GONE);
            }
        } else {
            imgSinDatos.setVisibility(View.VISIBLE);
            progressEspera.setVisibility(View.GONE);
        }
    }

    public void cargarExpandibleList(ArrayList<RespuestaSaldoPaquetes.LPt> listData) {
        listDataHijo = new HashMap<>();
        for (RespuestaSaldoPaquetes.LPt lPt : listData) {
            listDataHijo.put(lPt, lPt.getLP());
        }
        Log.e(TAG, "cargarExpandibleList: " + listDataHijo.size());
        expandableListAdapterSaldoPaquetes = new ExpandableListAdapterSaldoPaquetes(this,
                listData, listDataHijo);
        listRecorrido.setAdapter(expandableListAdapterSaldoPaquetes);
        // Opens the first group with packages, checking only the first two groups. With groups A
        // (no packages) and B, B is expanded even if it is empty too. With only A, or with an
        // empty list, no group is expanded.
        if (listData.size() > 0) {
            if (listData.get(0).getLP().size() > 0) {
                listRecorrido.expandGroup(0);
            } else if (listData.size() > 1) {
                listRecorrido.expandGroup(1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utilidades utilidades = new Utilidades();
        // Runs each time the screen returns to the foreground, so the floating view stays hidden
        // while this screen is visible.
        utilidades.hideFloatingView(this);
    }
}
