/*
 * Shows a month-by-month list of balance transactions for the logged-in user, with totals of
 * incomes and expenses. The fragment holds the selected year and a zero-based month. It sends
 * them, with ids read from the "login" preferences, to TransaccionesSaldoKtaxiPresentador and
 * receives the result through respuestaServidorTransacciones. Each query first resets the totals
 * and empties the adapter, then shows the progress bar until the callback hides it. The previous
 * and next buttons move the month across year boundaries and query again; the isActivo flag keeps
 * late callbacks away from views after onDestroyView.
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
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solnevel.conductor.adaptadoreslista.RvAdapterTransaccionesKtaxi;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionTransaccionesSaldoKtaxi;
import com.solnevel.conductor.modelo.TransaccionesSaldoKtaxi;
import com.solnevel.conductor.presentador.TransaccionesSaldoKtaxiPresentador;
import com.solnevel.conductor.R;

import java.util.ArrayList;
import java.util.List;

public class TransaccionesSaldoKtaxiFragment extends Fragment implements OnComunicacionTransaccionesSaldoKtaxi {
    @BindView(R.id.btn_anterior)
    ImageButton btnAnterior;
    @BindView(R.id.btn_siguiente)
    ImageButton btnSiguiente;
    @BindView(R.id.tv_mes_anio)
    TextView tvMesAnio;
    @BindView(R.id.tv_total_ingresos)
    TextView tvTotalIngresos;
    @BindView(R.id.tv_total_egresos)
    TextView tvTotalEgresos;
    @BindView(R.id.tv_sin_datos)
    TextView tvSinDatos;
    @BindView(R.id.reciclador)
    RecyclerView reciclador;
    @BindView(R.id.progress_espera)
    ProgressBar progressEspera;

    private static final String TAG = TransaccionesSaldoKtaxi.class.getSimpleName();
    private RecyclerView.LayoutManager lManager;
    Unbinder unbinder;
    private Utilidades utilidades;
    private SharedPreferences spLogin;
    /**
     * True only between onCreateView and onDestroyView; respuestaServidorTransacciones ignores any
     * response that arrives outside that window, when the bound views are no longer valid.
     */
    private boolean isActivo;
    private RvAdapterTransaccionesKtaxi rvAdapterTransaccionesKtaxi;
    /**
     * Selected period: mes runs 0..11 as returned by Utilidades.getMes, and every server call
     * passes mes + 1 to match the 1-12 range getDataServer expects.
     */
    private int anio, mes;
    private TransaccionesSaldoKtaxiPresentador transaccionesPresentador;

    /**
     * The presenter is created here with this fragment as its callback, so it exists before any
     * view; preferences and views only become available in onCreateView.
     */
    public TransaccionesSaldoKtaxiFragment() {
        utilidades = new Utilidades();
        transaccionesPresentador = new TransaccionesSaldoKtaxiPresentador(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transacciones_saldo_ktaxi, container, false);
        spLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // The period starts at the current year and month every time the view is created, so a
        // recreated view loses any month chosen earlier.
        anio = utilidades.getAnio();
        mes = utilidades.getMes();
        unbinder = ButterKnife.bind(this, rootView);
        // The initial title shows only the month name, since the selection is in the current year;
        // onViewClicked adds the year once the selection leaves it.
        tvMesAnio.setText(utilidades.getMesString(mes).toUpperCase());
        lManager = new LinearLayoutManager(getActivity());
        reciclador.setLayoutManager(lManager);
        isActivo = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query runs before cargarData, so on the first resume the adapter is still null and
        // getDataServer skips clearing it; cargarData then installs a fresh empty adapter that
        // respuestaServidorTransacciones fills when the response arrives.
        getDataServer(anio, mes + 1);
        cargarData();
    }

    /**
     * Inicializa el adaptador de la lista con una lista vacia
     */
    public void cargarData() {
        // Each call replaces the adapter, which discards the rows of any earlier response.
        rvAdapterTransaccionesKtaxi = new RvAdapterTransaccionesKtaxi(getActivity(), new ArrayList<TransaccionesSaldoKtaxi.LT>());
        reciclador.setAdapter(rvAdapterTransaccionesKtaxi);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        isActivo = false;
    }

    @OnClick({R.id.btn_anterior, R.id.btn_siguiente})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_anterior) {
            // Wraps backwards across the year: with mes = 0, previous gives mes = 11 and anio - 1,
            // and the query asks for month 12 of that earlier year.
            if (mes == 0) {
                mes = 11;
                anio--;
            } else {
                mes--;
            }
            // The year is prefixed to the month name only when the selected year differs from the
            // current one.
            if (utilidades.getAnio() == anio) {
                tvMesAnio.setText(utilidades.getMesString(mes).toUpperCase());
            } else {
                tvMesAnio.setText(anio + " " + utilidades.getMesString(mes).toUpperCase());
            }
            getDataServer(anio, mes + 1);
        } else if (id == R.id.btn_siguiente) {
            // Wraps forwards: with mes = 11, next gives mes = 0 and anio + 1, and the query asks
            // for month 1 of the following year.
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
            getDataServer(anio, mes + 1);
        }
    }

    /**
     * Metodo encargado de obtener la informacion desde el servidor
     *
     * @param anio anio a consultar
     * @param mes  mes a consultar (1-12)
     */
    public void getDataServer(int anio, int mes) {
        // Totals and list are reset before the request, so the previous month's figures never stay
        // on screen while the new month loads.
        tvTotalIngresos.setText("Total ingresos: 0.00");
        tvTotalEgresos.setText("Total egresos: 0.00");
        if (rvAdapterTransaccionesKtaxi != null) {
            rvAdapterTransaccionesKtaxi.clear();
        }
        // The ids are read from the "login" preferences on every query; a missing key yields 0,
        // which is passed on unchanged.
        int idVehiculo = spLogin.getInt("idVehiculo", 0);
        int idUsuario = spLogin.getInt("idUsuario", 0);
        int idCiudad = spLogin.getInt("idCiudad", 0);
        transaccionesPresentador.consultar_transacciones(anio, mes, idVehiculo, idUsuario, idCiudad);
        // The progress bar stays visible until respuestaServidorTransacciones hides it; the
        // no-data label stays hidden until that response decides whether to show it.
        progressEspera.setVisibility(View.VISIBLE);
        tvSinDatos.setVisibility(View.GONE);
    }

    @Override
    public void respuestaServidorTransacciones(TransaccionesSaldoKtaxi transaccionesSaldoKtaxi) {
        // Responses that arrive after onDestroyView are dropped, because the ButterKnife views are
        // unbound by then.
        if (isActivo) {
            progressEspera.setVisibility(View.GONE);
            if (transaccionesSaldoKtaxi != null) {
                // Only getEn() == 1 leads to the list path; any other value shows the message from
                // getM() in a dialog.
                if (transaccionesSaldoKtaxi.getEn() == 1) {
                    if (transaccionesSaldoKtaxi.getLT().size() > 0) {
                        // addAll receives the list cast to ArrayList, so getLT() must hold an
                        // ArrayList at runtime; both totals are then computed from that same list.
                        rvAdapterTransaccionesKtaxi.addAll((ArrayList<TransaccionesSaldoKtaxi.LT>) transaccionesSaldoKtaxi.getLT());
                        totalIngresos(transaccionesSaldoKtaxi.getLT());
                        totalEgresos(transaccionesSaldoKtaxi.getLT());
                    } else {
                        tvSinDatos.setVisibility(View.VISIBLE);
                        tvTotalEgresos.setText("Total egresos: 0.00");
                        tvTotalEgresos.setText("Total egresos: 0.00");
                    }
                } else {
                    // Reintentar queries again with the fields anio and mes + 1, which are the
                    // period currently shown; Salir finishes the host activity.
                    new AlertDialog.Builder(getActivity()).setMessage(transaccionesSaldoKtaxi.getM()).setTitle("Alerta").setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            getDataServer(anio, mes + 1);
                        }
                    }).setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            getActivity().finish();
                        }
                    }).show();
                    tvSinDatos.setVisibility(View.VISIBLE);
                }
            } else {
                // A null result gets a generic dialog offering the same retry or finish choices as
                // above.
                new AlertDialog.Builder(getActivity()).setMessage("No se puede obtener los datos, ¿desea intentar nuevamente?.").setTitle("Alerta").setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        getDataServer(anio, mes + 1);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        getActivity().finish();
                    }
                }).show();
                tvSinDatos.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sums getSaldo over rows with getIT() == 1 and getIE() == 2 and skips every other row.
     * Example: rows (IT 1, IE 2, 5.0), (IT 1, IE 1, 3.0) and (IT 2, IE 2, 2.5) give 5.0 here and
     * 2.5 in totalEgresos, each formatted through dosDecimales. An empty list gives 0.
     */
    public void totalIngresos(List<TransaccionesSaldoKtaxi.LT> transaccionesSaldoKtaxis) {
        double ingresos = 0.0;
        for (TransaccionesSaldoKtaxi.LT transacciones : transaccionesSaldoKtaxis) {
            if (transacciones.getIT() == 1 && transacciones.getIE() == 2) {
                ingresos += transacciones.getSaldo();
            }
        }
        tvTotalIngresos.setText("Total ingresos: " + utilidades.dosDecimales(getContext(), ingresos));
    }

    /**
     * Same loop as totalIngresos, but it selects getIT() == 2 with getIE() == 2, so no row is
     * counted in both totals.
     */
    public void totalEgresos(List<TransaccionesSaldoKtaxi.LT> transaccionesSaldoKtaxis) {
        double egresos = 0.0;
        for (TransaccionesSaldoKtaxi.LT transacciones : transaccionesSaldoKtaxis) {
            if (transacciones.getIT() == 2 && transacciones.getIE() == 2) {
                egresos += transacciones.getSaldo();
            }
        }
        tvTotalEgresos.setText("Total egresos: " + utilidades.dosDecimales(getContext(), egresos));
    }

}
