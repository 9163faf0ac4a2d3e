/*
 * Shows one user's history of service requests for the month chosen on a calendar, and keeps a
 * local stored copy in step with the server. onCreate reads the user id, sets up the list and asks
 * the presenter for the overall total. Each calendar month change records the month, clears the
 * list and asks for the server's count for that month. respuestaCuantosPorAnioMes compares that
 * count with the rows stored locally. It either refetches the month, saving the results locally,
 * or shows the stored rows. Day clicks filter the stored rows. The calendar stays disabled between
 * mostrarEspera and ocultarEspera.
 */
package com.solnevel.conductor.vista;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevel.calendarview.CalendarMounth;
import com.solnevel.calendarview.CustomCalendarView;
import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.HistorialRecyclerAdapter;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionHistorial;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;
import com.solnevel.conductor.presentador.HistorialModificado;

import java.util.ArrayList;

public class HistorialActivity extends AppCompatActivity implements OnComunicacionHistorial {

    public static final String NOMBRE_PREFERENCIAS = "preferenciasV1";
    @BindView(R.id.tv_titulo)
    TextView tvTitulo;
    @BindView(R.id.customCalendarView)
    CustomCalendarView customCalendarView;
    @BindView(R.id.tvMensajeHistorial)
    TextView tvMensajeHistorial;
    @BindView(R.id.tvCantidad)
    TextView tvCantidad;
    @BindView(R.id.my_recycler_view)
    RecyclerView myRecyclerView;
    @BindView(R.id.skProgres_historial)
    ProgressBar skProgresHistorial;
    private static final String TAG = HistorialActivity.class.getName();
    /**
     * Read from the "login" preferences and 0 when nothing is stored there. It keys both the local
     * queries and every presenter request.
     */
    private int idUsuario;
    private HistorialRecyclerAdapter adapter;
    private HistorialModificado historialPresentador;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Stays null until the calendar reports a month. Until then, day clicks do nothing.
     */
    private CalendarMounth calendarMounth = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the floating view is hidden each time this
        // screen comes back.
        new Utilidades().hideFloatingView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_cliente);
        ButterKnife.bind(this);
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        idUsuario = preferences.getInt("idUsuario", 0);
        linearLayoutManager = new LinearLayoutManager(this);
        historialPresentador = new HistorialModificado(this);
        myRecyclerView.setLayoutManager(linearLayoutManager);
        myRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener is registered before any request is sent. The month callbacks then drive
        // the per-month loading.
        cargarEventoCalendario();
        // The reply arrives later through totalHistoricoSolicitud, which sets the title.
        historialPresentador.obtenerCuantosTotal(idUsuario);
    }

    public void cargarEventoCalendario() {
        customCalendarView.setCalendarListener(new CustomCalendarView.CalendarListener() {
            @Override
            public void onDayClicked(int dia) {
                // Filters only rows already stored locally for the current month. No server
                // request is made here.
                if (calendarMounth != null) {
                    ArrayList<ItemHistorialSolicitud> servicios = (ArrayList<ItemHistorialSolicitud>) ItemHistorialSolicitud.getAllDia(dia, calendarMounth.getMounth(), calendarMounth.getYear(), idUsuario);
                    // A null result leaves the list as it is, and an empty result shows the empty
                    // message instead.
                    if (servicios != null) {
                        if (servicios.size() > 0) {
                            agregarLista(servicios);
                        } else {
                            limpiarLista();
                        }
                    }
                }
            }

            @Override
            public void onCalendarLastChanged(CalendarMounth calendarMounth) {
                // The month is stored in the activity field so later day clicks and the retry
                // dialog use the month now shown.
                HistorialActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                // The server's count comes back through respuestaCuantosPorAnioMes.
                historialPresentador.cuantosPorAnioMes(idUsuario,calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                // The calendar stays disabled until a reply path calls ocultarEspera, which blocks
                // further month changes while a request is pending.
                mostrarEspera();
            }

            @Override
            public void onCalendarNextChanged(CalendarMounth calendarMounth) {
                HistorialActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                historialPresentador.cuantosPorAnioMes(idUsuario,calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                mostrarEspera();
            }

            @Override
            public void onCalendarCurrent(CalendarMounth calendarMounth) {
                HistorialActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                historialPresentador.cuantosPorAnioMes(idUsuario,calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                mostrarEspera();
            }
        });
    }

    @Override
    public void respuestaCuantosPorAnioMes(final int numero, final int anio, final int mes) {
        // The work is posted to the UI thread because every branch changes views or shows dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (numero > 0) {
                    Log.e(TAG, "run numHis: " + numHistorialSolicitudes(anio, mes) + " Numero del servidor" + numero);
                    // Compares the local count with the server's. For example, a server count of
                    // 12 with 10 stored rows deletes the month and refetches it. A count of 12
                    // with 12 stored rows shows the local copy without a fetch.
                    if (numHistorialSolicitudes(anio, mes) != numero) {
                        // The stale rows are deleted first so that guardarHistorialBL does not add
                        // the refetched rows on top of them.
                        ItemHistorialSolicitud.deleteAllMesAnio(mes, anio, idUsuario);
                        // The waiting indicator stays on here. It is hidden when
                        // respuestaObtenerPorAnioMes runs.
                        historialPresentador.obtenerPorAnioMes(idUsuario, anio, mes, 1, 0, numero);
                    } else {
                        ocultarEspera();
                        // With a matching count and no stored list, the only option offered is to
                        // close the screen.
                        if (ItemHistorialSolicitud.getAllMesAnio(mes, anio, idUsuario) != null) {
                            agregarLista((ArrayList<ItemHistorialSolicitud>) ItemHistorialSolicitud.getAllMesAnio(mes, anio, idUsuario));
                        } else {
                            new AlertDialog.Builder(HistorialActivity.this)
                                    .setMessage("Tuvimos un problema con su conexión a internet, por favor intente de nuevo mas tarde.")
                                    .setTitle("Información")
                                    .setCancelable(false)
                                    .setPositiveButton("Aceptar",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                    finish();
                                                }
                                            }
                                    ).show();
                        }
                    }
                } else {
                    // A negative count is handled as a failed request. Retry asks again for the
                    // month currently held in calendarMounth, and Aceptar closes the screen.
                    if (numero < 0) {
                        limpiarLista();
                        ocultarEspera();
                        new AlertDialog.Builder(HistorialActivity.this)
                                .setMessage("Tuvimos un problema con su conexión a internet, por favor intente de nuevo.")
                                .setTitle("Alerta")
                                .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        limpiarLista();
                                        historialPresentador.cuantosPorAnioMes(idUsuario,calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                                        mostrarEspera();
                                    }
                                })
                                .setNegativeButton("Aceptar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        finish();
                                    }
                                }).show();
                    } else {
                        // A count of zero means there is nothing to show for the month, so the
                        // list is emptied without a dialog.
                        limpiarLista();
                        ocultarEspera();
                    }
                }
            }
        });
    }

    /**
     * Counts the rows stored locally for the given month and year, returning 0 when the query
     * gives null. The query runs twice, once for the null check and once for the size.
     */
    public int numHistorialSolicitudes(int anio, int mes) {
        Log.e(TAG, "numHistorialCompras: " + anio + " m" + mes);
        int num;
        if (ItemHistorialSolicitud.getAllMesAnio(mes, anio, idUsuario) != null) {
            num = ItemHistorialSolicitud.getAllMesAnio(mes, anio, idUsuario).size();
        } else {
            num = 0;
        }
        return num;
    }

    @Override
    public void respuestaObtenerPorAnioMes(final ArrayList<ItemHistorialSolicitud> historiales, final int anio, final int mes) {
        ocultarEspera();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list is handled as a failed fetch. Only a non-null list is saved and
                // shown.
                if (historiales != null) {
                    // Saving before display means a later visit to the same month finds a matching
                    // count and uses the local copy.
                    guardarHistorialBL(historiales, mes, anio);
                    agregarLista(historiales);
                } else {
                    // The dialog is skipped when the activity is already finishing.
                    if (!isFinishing()) {
                        limpiarLista();
                        new AlertDialog.Builder(HistorialActivity.this)
                                .setMessage("Tuvimos un problema con su conexión a internet, por favor intente de nuevo mas tarde.")
                                .setTitle("Información")
                                .setCancelable(false)
                                .setPositiveButton("Aceptar",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                finish();
                                            }
                                        }
                                ).show();
                    }
                }
            }
        });
    }

    /**
     * Replaces the adapter instead of updating the old one. Five items, for example, give the
     * label "Total mes: 5".
     */
    private void agregarLista(ArrayList<ItemHistorialSolicitud> list) {
        Log.e(TAG, "agregarLista: " + list);
        adapter = new HistorialRecyclerAdapter(list);
        myRecyclerView.setAdapter(adapter);
        tvMensajeHistorial.setVisibility(View.GONE);
        myRecyclerView.setVisibility(View.VISIBLE);
        tvCantidad.setVisibility(View.VISIBLE);
        tvCantidad.setText("Total mes: " + list.size());
    }

    /**
     * An empty adapter is set, as well as hiding the list, so no earlier rows remain attached to
     * the view.
     */
    private void limpiarLista() {
        ArrayList<ItemHistorialSolicitud> list = new ArrayList<>();
        adapter = new HistorialRecyclerAdapter(list);
        myRecyclerView.setAdapter(adapter);
        myRecyclerView.setVisibility(View.GONE);
        tvCantidad.setVisibility(View.GONE);
        tvMensajeHistorial.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the month before the year, the reverse of the other methods here. Each item is stamped
     * with the user, month and year so that getAllMesAnio and deleteAllMesAnio can find it, then
     * saved one by one.
     */
    public void guardarHistorialBL(ArrayList<ItemHistorialSolicitud> historiales, int mes, int anio) {
        Log.e(TAG, "guardarHistorialBL: " + historiales.toString());
        if (historiales != null && !historiales.isEmpty()) {
            for (ItemHistorialSolicitud historial : historiales) {
                historial.setIdCliente(idUsuario);
                historial.setMes(mes);
                historial.setAnio(anio);
                historial.save();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Disabling the calendar stops month and day changes from starting overlapping requests.
     */
    public void mostrarEspera() {
        skProgresHistorial.setVisibility(View.VISIBLE);
        customCalendarView.setEnabled(false);
    }

    public void ocultarEspera() {
        skProgresHistorial.setVisibility(View.GONE);
        customCalendarView.setEnabled(true);
    }

    @Override
    public void totalHistoricoSolicitud(final int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A negative total is shown as 0 rather than as the negative number.
                if (total >= 0) {
                    tvTitulo.setText("Total de solicitudes: ".concat(String.valueOf(total)));
                } else {
                    tvTitulo.setText("Total de solicitudes: 0");
                }
            }
        });

    }

    /**
     * The three purchase callbacks of the interface have empty bodies in this activity.
     */
    @Override
    public void respuestaCuantosPorAnioMesCompras(int numero, int anio, int mes) {

    }

    @Override
    public void respuestaObtenerPorAnioMesCompras(ArrayList<ItemHistorialCompras> compras, int anio, int mes) {

    }

    @Override
    public void totalHistoricoSolicitudCompras(int total) {

    }

}
