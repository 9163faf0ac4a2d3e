/*
 * Lists the service categories a driver can buy, then opens a detail screen for the one tapped.
 * onCreateView binds the views and sends the category request with the vehicle, user and city ids
 * from the "login" preferences. It then installs an empty adapter, which must exist before the
 * reply arrives because respuestaServidorCategorias adds into it. The presenter answers through
 * respuestaServidorCategorias, which fills the list, or offers a retry or exit dialog when the
 * reply is a failure or null. isActivo drops replies that come after the view is destroyed.
 */
package com.solnevel.conductor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.RvAdapterCompraServiciosCategoria;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionCompraServicio;
import com.solnevel.conductor.modelo.CompraServiciosCategorias;
import com.solnevel.conductor.presentador.CompraServiciosPresentador;
import com.solnevel.conductor.vista.DetalleCompraServicioActivity;

import java.util.ArrayList;

public class CompraServiciosTarjetaCredito extends Fragment implements OnComunicacionCompraServicio {
    @BindView(R.id.listaItem)
    RecyclerView listaItem;
    @BindView(R.id.progressEspera)
    ProgressBar progressEspera;
    private SharedPreferences spLogin;
    private Utilidades utilidades = new Utilidades();
    private RecyclerView.LayoutManager lManager;
    /**
     * The presenter receives this fragment as its OnComunicacionCompraServicio listener, so its
     * answer always comes back through respuestaServidorCategorias.
     */
    private CompraServiciosPresentador compraServiciosPresentador=new CompraServiciosPresentador(this);
    Unbinder unbinder;
    private RvAdapterCompraServiciosCategoria rvAdapterCompraServiciosCategoria;
    /**
     * True only between onCreateView and onDestroyView. A reply that lands outside that window
     * would touch views that were already unbound, so the callback ignores it.
     */
    private boolean isActivo;
    private static final String TAG = CompraServiciosTarjetaCredito.class.getName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compra_servicios, container, false);
        unbinder = ButterKnife.bind(this, view);
        lManager = new LinearLayoutManager(getActivity());
        listaItem.setLayoutManager(lManager);
        spLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        getDatos();
        cargarDatos();
        isActivo = true;
        return view;
    }

    /**
     * Sends the request and shows the spinner, which only the callback hides again. Missing
     * preference ids are sent as 0. The retry buttons call this again without touching the
     * adapter, which is fine because retries happen only after a reply that added nothing.
     */
    public void getDatos(){
        compraServiciosPresentador.consultar_categorias(spLogin.getInt("idVehiculo", 0),spLogin.getInt("idUsuario", 0),
                spLogin.getInt("idCiudad", 0));
        progressEspera.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        isActivo = false;
    }

    /**
     * Installs a fresh empty adapter. Rows arrive later through addAll in the callback, and the
     * click listener reads back from the same adapter's getDatos list.
     */
    public void cargarDatos(){
        rvAdapterCompraServiciosCategoria = new RvAdapterCompraServiciosCategoria(getActivity(),
                new ArrayList<CompraServiciosCategorias.LC>());
        listaItem.setAdapter(rvAdapterCompraServiciosCategoria);
        rvAdapterCompraServiciosCategoria.setOnItemClickListener(new RvAdapterCompraServiciosCategoria.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int posicion) {
                Intent intent= new Intent(getActivity(),DetalleCompraServicioActivity.class);
                Log.e(TAG, "onItemClick: "+rvAdapterCompraServiciosCategoria.getDatos().get(posicion).toString() );
                // Passes the whole LC item at the tapped position under the key "categoria", so
                // the detail activity gets the selected category itself and not just its index.
                intent.putExtra("categoria",rvAdapterCompraServiciosCategoria.getDatos().get(posicion));
                startActivity(intent);
            }
        });
    }

    @Override
    public void respuestaServidorCategorias(CompraServiciosCategorias compraServiciosCategorias) {
        // The spinner is hidden before the branching, so it disappears on success, on a
        // server-side failure and on a null reply alike.
        if (isActivo) {
            progressEspera.setVisibility(View.GONE);
            if (compraServiciosCategorias != null) {
                // Only en == 1 counts as success. Any other value shows the server's own message
                // from getM(). "Reintentar" re-sends the request through getDatos, and "Salir"
                // finishes the host activity.
                if (compraServiciosCategorias.getEn() == 1) {
                    // The cast requires getLC() to return an ArrayList at runtime. Another List
                    // type would throw ClassCastException here.
                    rvAdapterCompraServiciosCategoria.addAll((ArrayList<CompraServiciosCategorias.LC>) compraServiciosCategorias.getLC());

                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(compraServiciosCategorias.getM())
                            .setTitle("Alerta")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    getDatos();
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
                // A null reply gets a fixed message because there is no server text to show. The
                // choices are the same: retry the request or finish the activity.
                new AlertDialog.Builder(getActivity())
                        .setMessage("No se puede obtener los datos, ¿desea intentar nuevamente?.")
                        .setTitle("Alerta")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                getDatos();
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
}
