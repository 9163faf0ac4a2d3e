/*
 * Lists service-purchase categories for the logged-in user and opens a detail screen for the one
 * tapped. On view creation it reads vehicle, user and city ids from the "login" preferences and
 * asks the presenter for categories while showing a progress bar, then builds an empty
 * RecyclerView adapter. The presenter answers through respuestaServidorCategorias, which fills the
 * adapter on success or offers a dialog to retry the request or close the activity. isActivo gates
 * that answer so a response after onDestroyView does not touch unbound views.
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

public class CompraServicios extends Fragment implements OnComunicacionCompraServicio {


    private static final String TAG = CompraServicios.class.getName();
    /**
     * Kept from bind so onDestroyView can release the view bindings.
     */
    Unbinder unbinder;
    @BindView(R.id.listaItem)
    RecyclerView listaItem;
    @BindView(R.id.progressEspera)
    ProgressBar progressEspera;

    private RvAdapterCompraServiciosCategoria rvAdapterCompraServiciosCategoria;
    private RecyclerView.LayoutManager lManager;
    private SharedPreferences spLogin;
    private Utilidades utilidades = new Utilidades();
    /**
     * Created with this fragment as its callback, so results come back through
     * respuestaServidorCategorias.
     */
    private CompraServiciosPresentador compraServiciosPresentador = new CompraServiciosPresentador(this);
    /**
     * True from the end of onCreateView until onDestroyView; responses are ignored while it is
     * false.
     */
    private boolean isActivo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compra_servicios, container, false);
        unbinder = ButterKnife.bind(this, view);

        lManager = new LinearLayoutManager(getActivity());
        listaItem.setLayoutManager(lManager);

        spLogin = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        // The request is sent before the adapter exists; since isActivo turns true only after
        // cargarDatos, any response handled before then is dropped.
        getDatos();
        cargarDatos();
        isActivo = true;
        return view;
    }

    public void getDatos() {
        // Missing keys read as 0, so all three ids are 0 when the preferences are empty.
        compraServiciosPresentador.consultar_categorias(spLogin.getInt("idVehiculo", 0), spLogin.getInt("idUsuario", 0), spLogin.getInt("idCiudad", 0));
        // The bar stays visible until an answer arrives while the view is active.
        progressEspera.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the bound views; clearing isActivo afterwards keeps a late server
        // answer from using them.
        unbinder.unbind();
        isActivo = false;
    }

    public void cargarDatos() {
        // Starts empty; respuestaServidorCategorias hands it the categories once they arrive.
        rvAdapterCompraServiciosCategoria = new RvAdapterCompraServiciosCategoria(getActivity(), new ArrayList<CompraServiciosCategorias.LC>());
        listaItem.setAdapter(rvAdapterCompraServiciosCategoria);
        rvAdapterCompraServiciosCategoria.setOnItemClickListener(new RvAdapterCompraServiciosCategoria.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // position indexes the adapter's current data list, and the tapped category is
                // passed to DetalleCompraServicioActivity.
                Intent intent = new Intent(CompraServicios.this.getActivity(), DetalleCompraServicioActivity.class);
                Log.e(TAG, "onItemClick: " + rvAdapterCompraServiciosCategoria.getDatos().get(position).toString());
                // The "categoria" extra carries the item as a Parcelable.
                intent.putExtra("categoria", rvAdapterCompraServiciosCategoria.getDatos().get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void respuestaServidorCategorias(CompraServiciosCategorias compraServiciosCategorias) {
        // Responses arriving while the view is destroyed are dropped entirely, including the
        // progress bar update and any dialog.
        if (isActivo) {
            progressEspera.setVisibility(View.GONE);
            if (compraServiciosCategorias != null) {
                // getEn() equal to 1 marks success; any other value shows the server's message
                // from getM().
                if (compraServiciosCategorias.getEn() == 1) {
                    rvAdapterCompraServiciosCategoria.addAll((ArrayList<CompraServiciosCategorias.LC>) compraServiciosCategorias.getLC());
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(compraServiciosCategorias.getM())
                            .setTitle("Alerta")
                            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    // Retry repeats the same request with the same stored ids and
                                    // shows the progress bar again.
                                    getDatos();
                                }
                            })
                            .setNegativeButton("Salir", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    // Leaving closes the whole host activity, not just this
                                    // fragment.
                                    getActivity().finish();
                                }
                            }).show();
                }
            } else {
                // A null response, which carries no server message, gets a fixed prompt instead.
                new AlertDialog.Builder(getActivity())
                        .setMessage("No se puede obtener los datos, ¿desea intentar nuevamente?.")
                        .setTitle("Alerta")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                getDatos();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                getActivity().finish();
                            }
                        })
                        .show();
            }
        }
    }

}
