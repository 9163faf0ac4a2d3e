/*
 * Shows the driver's credit-card balance entries, with their total in USD. pedirDatosServidor
 * builds a time-based token and hash for the user and sends them through TarjetaCreditoPresentador
 * along with the vehicle and city ids, then shows the spinner. respuestaSaldoTarjetaCredito fills
 * the adapter and sums the credito values, or offers retry and exit dialogs. Each reload calls
 * getDatos first so the list starts empty, and isActivo discards replies that come after the view
 * is gone.
 */
package com.solnevel.conductor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.RvAdapterSaldoTarjetaCredito;
import com.solnevel.conductor.extras.MetodosValidacion;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.ConsultarSaldoTarjetaCredito;
import com.solnevel.conductor.presentador.TarjetaCreditoPresentador;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SaldoTarjetaCredito extends Fragment implements TarjetaCreditoPresentador.OnComunicacionTarjetaCredito {
    private RvAdapterSaldoTarjetaCredito rvAdapterSaldoTarjetaCredito;
    /**
     * The fragment is the presenter's OnComunicacionTarjetaCredito listener, so results come back
     * through respuestaSaldoTarjetaCredito.
     */
    private TarjetaCreditoPresentador tarjetaCreditoPresentador =new TarjetaCreditoPresentador(this);
    private SharedPreferences spLogin;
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
        // Inflates the fragment_saldo_ktaxi layout, so that layout must provide the
        // listaItemSaldo, tvTotalCuenta and progressEspera ids bound below.
        View view= inflater.inflate(R.layout.fragment_saldo_ktaxi, container, false);
        spLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        unbinder = ButterKnife.bind(this, view);
        lManager =  new LinearLayoutManager(getActivity());
        listaItemSaldo.setLayoutManager(lManager);
        // Needs spLogin and the bound tvTotalCuenta, which is why it follows the preference lookup
        // and ButterKnife.bind.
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
     * Installs a new empty adapter. Reloads call this before requesting so old rows are discarded.
     */
    public void  getDatos(){
        rvAdapterSaldoTarjetaCredito = new RvAdapterSaldoTarjetaCredito(getActivity(),new ArrayList<ConsultarSaldoTarjetaCredito.LS>());
        listaItemSaldo.setAdapter(rvAdapterSaldoTarjetaCredito);
    }

    @Override
    public void respuestaSaldoTarjetaCredito(ConsultarSaldoTarjetaCredito response) {
        if (isActivo) {
            progressEspera.setVisibility(View.GONE);
            if (response != null) {
                // Only en == 1 counts as success. Otherwise the server message from getM() is
                // shown, with "Reintentar" to reset and re-request or "Salir" to finish the
                // activity.
                if (response.getEn() == 1) {
                    rvAdapterSaldoTarjetaCredito.addAll((ArrayList<ConsultarSaldoTarjetaCredito.LS>) response.getLS());
                    // The total comes from summing the reply's credito values, formatted by
                    // dosDecimales. The currency suffix is always " USD" here and does not depend
                    // on any configuration.
                    tvTotalCuenta.setText("Total: ".concat(utilidades.dosDecimales(getContext(),totalSaldo(response.getLS()))).concat(" USD"));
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
            }else
            {
                // A null reply gets a fixed message, with the same retry and exit choices as a
                // failed one.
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

    /**
     * The token and hash are rebuilt on every call from the current time. For a user id of 7 and a
     * millisecond string t, baseToken is "7" followed by MD5(t), the token is its SHA256, and the
     * hash is MD5(t + "7" + t).
     */
    public void pedirDatosServidor(){
        int idUsuario = spLogin.getInt("idUsuario", 0);
        // Date.getTime gives milliseconds since the epoch, so this is that number written as a
        // decimal string. It is sent as its own argument alongside the token and the hash built
        // from it.
        String hora_actual = String.valueOf(Calendar.getInstance().getTime().getTime());
        String baseToken = idUsuario+ MetodosValidacion.MD5(hora_actual);
        String token = utilidades.SHA256(baseToken);
        String hash = MetodosValidacion.MD5(hora_actual + idUsuario + hora_actual);

        // Resets the label to zero while the request is in flight.
        tvTotalCuenta.setText("Total: 0.00 USD");
        tarjetaCreditoPresentador.creditoConsultarSaldo(
                idUsuario
                , token
                , hash
                , hora_actual
                , spLogin.getInt("idVehiculo", 0)
                , spLogin.getInt("idCiudad", 0)
        );
        progressEspera.setVisibility(View.VISIBLE);

    }

    /**
     * Adds up getCredito over every entry, giving 0 for an empty list. The result is also stored
     * in the public total field.
     */
    public double totalSaldo(List<ConsultarSaldoTarjetaCredito.LS> list){
        total = 0;
        for (ConsultarSaldoTarjetaCredito.LS ks:list) {
            total += ks.getCredito();
        }
        return total;
    }

}
