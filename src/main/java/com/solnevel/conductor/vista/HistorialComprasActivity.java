/*
 * Shows the logged-in user's purchase history one month at a time on a calendar. It keeps a local
 * copy of each month's records and downloads again only when the server's count differs from that
 * copy. Each month change stores the CalendarMounth, clears the list and asks the
 * HistorialModificado presenter for the server count. respuestaCuantosPorAnioMesCompras then
 * either lists the stored records or deletes them and requests the whole month, which
 * respuestaObtenerPorAnioMesCompras saves and lists. Day taps filter the stored records with no
 * server call, and the user id read in onCreate goes into every query and save.
 */
package com.solnevel.conductor.vista;

import android.content.Context;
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
import com.solnevel.conductor.adaptadoreslista.HistorialComprasRecyclerAdapter;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionHistorial;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;
import com.solnevel.conductor.presentador.HistorialModificado;

import java.util.ArrayList;

/**
 * Acts as the OnComunicacionHistorial receiver for the presenter built in onCreate. Only the
 * purchase callbacks and totalHistoricoSolicitudCompras do any work here; the other three are
 * empty.
 */
public class HistorialComprasActivity extends AppCompatActivity implements OnComunicacionHistorial {
    private static final String TAG = HistorialActivity.class.getName();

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

    /**
     * Read once in onCreate from the "login" preferences. It is 0 when no id is stored, and that 0
     * is still passed to every query and save.
     */
    private int idUsuario;
    private HistorialComprasRecyclerAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private HistorialModificado historialPresentador;
    /**
     * Month most recently reported by the calendar listener. It stays null until the first month
     * callback, which is why onDayClicked checks it and why the retry button can rely on it.
     */
    private CalendarMounth calendarMounth;
    public static final String NOMBRE_PREFERENCIAS = "preferenciasV1";

    @Override
    protected void onResume() {
        super.onResume();
        new Utilidades().hideFloatingView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_cliente);
        // Binding must happen before any @BindView field is used below.
        ButterKnife.bind(this);

        SharedPreferences sharedPref = getSharedPreferences("login", Context.MODE_PRIVATE);
        idUsuario = sharedPref.getInt("idUsuario", 0);

        linearLayoutManager = new LinearLayoutManager(this);
        historialPresentador = new HistorialModificado(this);
        myRecyclerView.setLayoutManager(linearLayoutManager);
        myRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener is registered before the total is requested. Loading of a month's records
        // starts only when the calendar reports a month through one of its three month callbacks.
        cargarEventoCalendario();
        // The answer arrives in totalHistoricoSolicitudCompras and only sets the title text.
        historialPresentador.obtenerCuantosTotalCompras(idUsuario);
    }

    public void cargarEventoCalendario() {
        // All three month callbacks run the same sequence. They remember the month, empty the
        // list, request the server count for that year and month, then show the spinner and lock
        // the calendar until a response hides it.
        customCalendarView.setCalendarListener(new CustomCalendarView.CalendarListener() {
            @Override
            public void onCalendarCurrent(CalendarMounth calendarMounth) {
                HistorialComprasActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                historialPresentador.cuantosPorAnioMesCompras(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                mostrarEspera();
            }

            @Override
            public void onCalendarLastChanged(CalendarMounth calendarMounth) {
                HistorialComprasActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                historialPresentador.cuantosPorAnioMesCompras(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                mostrarEspera();
            }

            @Override
            public void onCalendarNextChanged(CalendarMounth calendarMounth) {
                HistorialComprasActivity.this.calendarMounth = calendarMounth;
                limpiarLista();
                historialPresentador.cuantosPorAnioMesCompras(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                mostrarEspera();
            }

            @Override
            public void onDayClicked(int dia) {
                // Taps before any month has been reported are ignored. Day lookups read only
                // records saved by guardarHistorialBL, so a month whose download has not finished
                // shows nothing for its days.
                if (HistorialComprasActivity.this.calendarMounth != null) {
                    ArrayList<ItemHistorialCompras> items = (ArrayList<ItemHistorialCompras>) ItemHistorialCompras.getAllDia(dia, HistorialComprasActivity.this.calendarMounth.getMounth(), HistorialComprasActivity.this.calendarMounth.getYear(), idUsuario);
                    // A null result leaves the current list as it is; an empty result clears it
                    // and shows the no-history message.
                    if (items != null) {
                        if (items.size() > 0) agregarLista(items);
                        else limpiarLista();
                    }
                }
            }
        });
    }

    /**
     * Counts the locally stored records for this month and user, returning 0 when the lookup gives
     * null. The caller compares this number with the server count to decide whether to download
     * again.
     */
    public int numHistorialCompras(int anio, int mes) {
        Log.e(TAG, "numHistorialCompras: " + anio + " m" + mes);
        if (ItemHistorialCompras.getAllMesAnio(mes, anio, idUsuario) != null) {
            return ItemHistorialCompras.getAllMesAnio(mes, anio, idUsuario).size();
        }
        return 0;
    }

    private void agregarLista(ArrayList<ItemHistorialCompras> historial) {
        Log.e(TAG, "agregarLista: " + historial);
        // A new adapter is built for each list shown. The label shows the size of the list passed
        // in, so 4 items give "Total mes: 4".
        adapter = new HistorialComprasRecyclerAdapter(historial);
        myRecyclerView.setAdapter(adapter);
        tvMensajeHistorial.setVisibility(View.GONE);

        myRecyclerView.setVisibility(View.VISIBLE);
        tvCantidad.setVisibility(View.VISIBLE);
        tvCantidad.setText("Total mes: " + historial.size());
    }

    /**
     * Installs an empty adapter so old rows do not linger, then swaps the list and count label for
     * the no-history message.
     */
    private void limpiarLista() {
        ArrayList<ItemHistorialCompras> items = new ArrayList<>();
        adapter = new HistorialComprasRecyclerAdapter(items);
        myRecyclerView.setAdapter(adapter);

        myRecyclerView.setVisibility(View.GONE);
        tvCantidad.setVisibility(View.GONE);
        tvMensajeHistorial.setVisibility(View.VISIBLE);
    }

    /**
     * Tags each downloaded record with the user id and the requested month and year before calling
     * save(). This is what lets getAllMesAnio and getAllDia find the records later. A null or
     * empty list saves nothing.
     */
    public void guardarHistorialBL(ArrayList<ItemHistorialCompras> hisComprasV1, int mes, int anio) {
        Log.e(TAG, "guardarHistorialBL: " + hisComprasV1.toString());
        if (hisComprasV1 != null && !hisComprasV1.isEmpty()) {
            for (ItemHistorialCompras itemHistorialCompras : hisComprasV1) {
                itemHistorialCompras.setIdCliente(idUsuario);
                itemHistorialCompras.setMes(mes);
                itemHistorialCompras.setAnio(anio);
                itemHistorialCompras.save();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Locks the calendar while a request is pending. Each response path calls ocultarEspera in the
     * end to unlock it; the download path does so only when the full list arrives.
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
    public void respuestaCuantosPorAnioMesCompras(final int numero, final int anio, final int mes) {
        // runOnUiThread moves the view and dialog work onto the main thread, whichever thread
        // delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A positive server count is checked against the local copy. For example, if the
                // server has 5 and local has 3, the month's local records are deleted and all 5
                // are requested while the spinner stays up. If the server has 5 and local has 5,
                // the stored records are shown without a download.
                if (numero > 0) {
                    Log.e(TAG, "run numHis: " + numHistorialCompras(anio, mes) +
                            " Numero del servidor" + numero);
                    if (numHistorialCompras(anio, mes) != numero) {
                        ItemHistorialCompras.deleteAllMesAnio(mes, anio, idUsuario);
                        // The reply to this request arrives in respuestaObtenerPorAnioMesCompras,
                        // which saves the records and lists them.
                        historialPresentador.obtenerPorAnioMesCompras(idUsuario, anio, mes, 1, 0, numero);
                    } else {
                        ocultarEspera();
                        if (ItemHistorialCompras.getAllMesAnio(mes, anio, idUsuario) != null) {
                            agregarLista((ArrayList<ItemHistorialCompras>) ItemHistorialCompras.getAllMesAnio(mes, anio, idUsuario));
                        } else {
                            new android.support.v7.app.AlertDialog.Builder(HistorialComprasActivity.this)
                                    .setMessage("Tuvimos un problema con su conexión a internet, por favor intente de nuevo mas tarde.")
                                    .setTitle("Información")
                                    .setCancelable(false)
                                    .setPositiveButton("Aceptar",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.cancel();
                                                    finish();
                                                }
                                            }).show();
                        }
                    }
                } else if (numero < 0) {
                    limpiarLista();
                    ocultarEspera();
                    new AlertDialog.Builder(HistorialComprasActivity.this)
                            .setMessage("Tuvimos un problema con su conexión a internet, por favor intente de nuevo.")
                            .setTitle("Alerta")
                            .setPositiveButton("Reintentar",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            limpiarLista();
                                            // calendarMounth was set by the month callback that
                                            // made the first request, so it still holds the month
                                            // to retry.
                                            historialPresentador.cuantosPorAnioMesCompras(idUsuario, calendarMounth.getYear(), calendarMounth.getMounth(), 1);
                                            mostrarEspera();
                                        }
                                    })
                            .setNegativeButton("Aceptar",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                            finish();
                                        }
                                    }).show();
                } else {
                    // A zero count clears the view and unlocks the calendar; stored records for
                    // the month are left untouched.
                    limpiarLista();
                    ocultarEspera();
                }

            }
        });
    }

    @Override
    public void respuestaCuantosPorAnioMes(int numero, int anio, int mes) {

    }

    @Override
    public void respuestaObtenerPorAnioMesCompras(final ArrayList<ItemHistorialCompras> historiales, final int anio, final int mes) {
        ocultarEspera();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the records are saved before they are listed. A null list is treated
                // as a connection failure, and the dialog's only button closes the screen.
                if (historiales != null) {
                    guardarHistorialBL(historiales, mes, anio);
                    agregarLista(historiales);
                } else {
                    limpiarLista();
                    new android.support.v7.app.AlertDialog.Builder(HistorialComprasActivity.this)
                            .setMessage("Tuvimos un problema con su conexión a internet, por favor intente de nuevo mas tarde.")
                            .setTitle("Información")
                            .setCancelable(false)
                            .setPositiveButton("Aceptar",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                            finish();
                                        }
                                    }).show();
                }
            }
        });
    }


    @Override
    public void respuestaObtenerPorAnioMes(ArrayList<ItemHistorialSolicitud> historiales, int anio, int mes) {

    }


    @Override
    public void totalHistoricoSolicitud(int total) {

    }

    @Override
    public void totalHistoricoSolicitudCompras(final int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A negative total is shown as 0 rather than as the raw value.
                if (total >= 0) {
                    tvTitulo.setText("Total de compras: ".concat(String.valueOf(total)));
                } else {
                    tvTitulo.setText("Total de compras: 0");
                }
            }
        });

    }
}
