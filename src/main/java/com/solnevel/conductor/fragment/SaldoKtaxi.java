/*
 * Shows the driver's balance entries in a list, with a total line underneath that carries a
 * currency label. pedirDatosServidor resets the total label, asks SaldoKtaxiPresentador for the
 * data using the ids from the "login" preferences, and shows the spinner. repsuestaListaSaldoKtaxi
 * then fills the adapter and sums the saldo values. It formats that sum with
 * Utilidades.dosDecimales and appends the label picked by definirHindCobro from stored
 * configuration JSON. onResume and the retry buttons always call getDatos before
 * pedirDatosServidor, so each reload starts from an empty adapter rather than appending to old
 * rows.
 */
package com.solnevel.conductor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.RvAdapterSaldoKtaxi;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionSaldoKtaxi;
import com.solnevel.conductor.modelo.SaldoKtaxi.ItemSaldoKtaxi;
import com.solnevel.conductor.presentador.SaldoKtaxiPresentador;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaldoKtaxi extends Fragment implements OnComunicacionSaldoKtaxi {
    private RvAdapterSaldoKtaxi rvAdapterSaldoKtaxi;
    /**
     * The fragment is passed as the OnComunicacionSaldoKtaxi listener, and the other two
     * constructor arguments are null. Replies arrive in repsuestaListaSaldoKtaxi.
     */
    private SaldoKtaxiPresentador saldoKtaxiPresentador = new SaldoKtaxiPresentador(this, null, null);
    private SharedPreferences spParametrosConfiguracion, spLogin;
    /**
     * Overwritten by every totalSaldo call, so it holds the sum from the most recent reply only.
     */
    public double total;
    private RecyclerView.LayoutManager lManager;
    private Utilidades utilidades = new Utilidades();
    private boolean isActivo;
    @BindView(R.id.listaItemSaldo)
    RecyclerView listaItemSaldo;
    @BindView(R.id.tvTotalCuenta)
    TextView tvTotalCuenta;
    Unbinder unbinder;
    @BindView(R.id.progressEspera)
    ProgressBar progressEspera;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saldo_ktaxi, container, false);
        spLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        unbinder = ButterKnife.bind(this, view);
        lManager = new LinearLayoutManager(getActivity());
        listaItemSaldo.setLayoutManager(lManager);
        // Must come after ButterKnife.bind and the spLogin lookup, because pedirDatosServidor
        // writes to tvTotalCuenta and reads the ids from spLogin.
        pedirDatosServidor();
        isActivo = true;
        getDatos();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        isActivo = false;
    }


    /**
     * Replaces the adapter with a new empty one. Calling this before each request is what keeps
     * rows from piling up when the data is reloaded.
     */
    public void getDatos() {
        rvAdapterSaldoKtaxi = new RvAdapterSaldoKtaxi(getActivity(), new ArrayList<ItemSaldoKtaxi.LS>());
        listaItemSaldo.setAdapter(rvAdapterSaldoKtaxi);
    }

    @Override
    public void repsuestaListaSaldoKtaxi(ItemSaldoKtaxi response) {
        // Replies that arrive after onDestroyView are dropped, because the bound views are no
        // longer valid then.
        if (isActivo) {
            progressEspera.setVisibility(View.GONE);
            if (response != null) {
                if (response.getEn() == 1) {
                    rvAdapterSaldoKtaxi.addAll((ArrayList<ItemSaldoKtaxi.LS>) response.getLS());
                    // The total is recomputed from the reply's list and not from the adapter. For
                    // example, entries with saldo 10.5 and 4.25 give 14.75, which dosDecimales
                    // formats, followed by a space and the label, for instance "Usd" when no
                    // configuration entry matches.
                    tvTotalCuenta.setText("Total: ".concat(utilidades.dosDecimales(getContext(), totalSaldo(response.getLS()))).concat(" " + definirHindCobro()));
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(response.getM())
                            .setTitle("Alerta")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    getDatos();
                                    pedirDatosServidor();
                                }
                            })
                            .setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    getActivity().finish();
                                }
                            }).show();
                }
            } else {
                // A null reply shows a fixed message. "Si" resets the list and requests again, and
                // "No" finishes the host activity.
                new AlertDialog.Builder(getActivity())
                        .setMessage("No se puede obtener los datos, ¿desea intentar nuevamente?.")
                        .setTitle("Alerta")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                getDatos();
                                pedirDatosServidor();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                getActivity().finish();
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getDatos();
        pedirDatosServidor();
    }

    public void pedirDatosServidor() {
        // Shows a zero placeholder, with the current currency label, while the request is in
        // flight.
        tvTotalCuenta.setText("Total: 0.00 " + definirHindCobro());
        saldoKtaxiPresentador.saldoConsultar(
                spLogin.getInt("idVehiculo", 0)
                , spLogin.getInt("idUsuario", 0)
                , spLogin.getInt("idCiudad", 0)
        );
        progressEspera.setVisibility(View.VISIBLE);

    }

    /**
     * Adds up getSaldo over every entry, so an empty list yields 0. Besides returning the sum, it
     * also stores it in the public total field.
     */
    public double totalSaldo(List<ItemSaldoKtaxi.LS> list) {
        total = 0;
        for (ItemSaldoKtaxi.LS ks : list) {
            total += ks.getSaldo();
        }
        return total;
    }

    /**
     * Starts from "Usd" and, if the "parametros_configuracion" preferences hold a non-empty JSON
     * array under "datos_configuracion", scans every object in it. An object whose id is 12 and
     * whose h is 1 supplies its "nb" string as the label. The loop never breaks, so the last
     * matching object wins.
     */
    public String definirHindCobro() {
        String indCobro = "Usd";
        FragmentActivity activity = getActivity();
        spParametrosConfiguracion = activity.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE);
        String datosConfig = spParametrosConfiguracion.getString("datos_configuracion", "");
        // An empty or missing setting skips parsing entirely and leaves the default.
        if (datosConfig.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(datosConfig);
                for (int cont = 0; cont < jsonArray.length(); cont++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(cont);
                    if (jsonObject.has("id") && jsonObject.getInt("id") == 12 && jsonObject.getInt("h") == 1) {
                        indCobro = jsonObject.getString("nb");
                    }
                }

            } catch (JSONException e) {
                Log.e("", "definirMoneda: ", e);
            }


        }
        return indCobro;
    }

}
