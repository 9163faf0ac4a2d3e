/*
 * Lists the bulletins for the user whose idUsuario is stored in the "login" preferences, and lets
 * the user read or answer them. onActivityCreated creates the NotificacionesContract presenter and
 * the progress dialog that later calls rely on; onResume then asks the presenter for messages and
 * for the notification count. The presenter answers through the View callbacks, which replace the
 * list adapter, dismiss the progress dialog and show Snackbars. Tapping a row marks it read and
 * either opens DetalleBoletin or builds an answer dialog whose choices go back through
 * responderBoletin; repsuestaResponderMensaje closes that dialog and reloads.
 */
package com.solnevel.conductor.boletines;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.solnevel.conductor.R;
import com.solnevel.conductor.interfaces.NotificacionesContract;
import com.solnevel.conductor.modelo.DatosNotificacion;
import com.solnevel.conductor.vista.DetalleBoletin;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificacionesFragment extends BaseFragment implements NotificacionRecyclerAdapter.OnItemClick,
        NotificacionesContract.View, RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {


    private static final String TAG = NotificacionesFragment.class.getName();
    private RecyclerView recyclerView;
    private NotificacionRecyclerAdapter adapter;
    private NotificacionesContract.UserActionListener mPresenterListener;
    private ProgressDialog progress;
    private SwipyRefreshLayout swipeContainer;
    private GestureDetectorCompat gestureDetector;
    /**
     * idUsuario is read from here with a default of 0 on every presenter call, so a missing login
     * sends 0.
     */
    private SharedPreferences datosUsuario;
    private AlertDialog dialogNotificacion;
    private ImageView imv_boletin;
    /**
     * Non-null while the contextual action bar started by a long press is showing; taps toggle
     * selection only during that time.
     */
    private ActionMode actionMode;
    /**
     * Kept so repsuestaResponderMensaje can close the answer dialog when the server replies.
     */
    private Dialog dialogRespuestaPreguntas;
    /**
     * The option chosen in the open answer dialog, written by the checkbox listener and read by
     * the send button; null means nothing has been chosen yet.
     */
    private DatosNotificacion.LP preguntaSeleccionada;
    TextView tvMensajeNoConexion;
    LinearLayout lyActualizar;
    Button button;

    public NotificacionesFragment() {
    }


    public static NotificacionesFragment newInstance() {
        return new NotificacionesFragment();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_items_notificaciones_boletines;
    }

    @Override
    public void initView(View mRootView, Bundle savedInstanceState) {
        super.initView(mRootView, savedInstanceState);
        datosUsuario = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView = mRootView.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(linearLayoutManager);


        swipeContainer = mRootView.findViewById(R.id.swipyrefreshlayout);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The spinner is hidden at once, not after a reply, and the pull requests only the
                // notification count, not the message list.
                swipeContainer.setRefreshing(false);
                obtenerNumeroNotificaciones(datosUsuario.getInt("idUsuario", 0));

            }
        });
        lyActualizar = mRootView.findViewById(R.id.lyActualizar);
        button = mRootView.findViewById(R.id.btnActualizar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button sits in lyActualizar, which mensajeDescargados shows when a download
                // comes back empty.
                cargarMensajesNuevos();
            }
        });
        // With BOTTOM, the refresh gesture is a pull up from the end of the list.
        swipeContainer.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }

    private void obtenerNumeroNotificaciones(int idUsuario) {
        mPresenterListener.obtenerNumeroNotiticaciones(idUsuario);
    }

    @OnClick(R.id.btnActualizarNotificaciones)
    void actualizarNotificaciones() {
        // progress is created in onActivityCreated, so this handler needs that to have run; in
        // this class only showRequestError, mensajesClienteSuccess and sinMensajesNuevos dismiss
        // it.
        progress.show();
        obtenerNumeroNotificaciones(datosUsuario.getInt("idUsuario", 0));
    }


    @Override
    public void onResume() {
        super.onResume();
        // The fragment lifecycle runs onActivityCreated before onResume, so mPresenterListener
        // exists here; the empty adapter installed next stays until mensajeDescargados installs
        // the downloaded list.
        cargarMensajesNuevos();
        cargarNotificacionesLocal();
        obtenerNumeroNotificaciones(datosUsuario.getInt("idUsuario", 0));
    }

    private void cargarNotificacionesLocal() {
        // With a null dataset getItemCount returns 0, so this empties the visible list and drops
        // any selection, but leaves lyActualizar as it was.
        adapter = new NotificacionRecyclerAdapter(null, this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created only once, so repeated calls keep the same presenter.
        if (mPresenterListener == null)
            mPresenterListener = new NotificacionesPresenter(this);

        // onInterceptTouchEvent feeds touches to this detector to recognise taps and long presses.
        gestureDetector = new GestureDetectorCompat(getActivity(), new RecyclerViewDemoOnGestureListener());

        List<DatosNotificacion> lista = new ArrayList<>();
        DatosNotificacion avisoActualizacion = new DatosNotificacion();
        avisoActualizacion.setBoletin("Actualiza la aplicacion ktaxi para disfrutar del mejor servicio de taxi.");

        lista.add(avisoActualizacion);
        lista.add(avisoActualizacion);

        // recyclerView must already have been found in initView; the list starts empty.
        adapter = new NotificacionRecyclerAdapter(null, this);
        recyclerView.setAdapter(adapter);

        progress = new ProgressDialog(getActivity());
        progress.setMessage("Cargando notificaciones...");
        progress.setProgressStyle(android.R.style.Widget_DeviceDefault_Light_ProgressBar_Horizontal);
        // Stays on screen until a presenter callback dismisses it.
        progress.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        android.view.MenuInflater inflater = mode.getMenuInflater();
        return true; // Return true so that the action mode is shown
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        item.getItemId();

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets the next long press start a new action mode, and clearSelections
        // rebinds the rows so they lose their activated state.
        actionMode = null;
        adapter.clearSelections();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the zoom animations the activity uses for its next transition.
        getActivity().overridePendingTransition(R.anim.zoom_back_out, R.anim.zoom_back_in);
    }


    @Override
    public void onClick(View v) {
        // findChildViewUnder returns null when a tap lands outside any row, and this guard absorbs
        // that case.
        if (v == null) return;

        if (v.getId() == R.id.container_list_item) {
            // getChildPosition turns the row view into its adapter position; the selection toggles
            // only while the action mode is active.
            int idx = recyclerView.getChildPosition(v);
            if (actionMode != null) {
                myToggleSelection(idx);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Returning false leaves the event to the RecyclerView; the detector only watches it.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public void showProgress() {
        progress.show();

    }

    @Override
    public void showRequestError(String message) {
        // The dialog is dismissed before the isAdded check, so it is closed even after the screen
        // has been left.
        progress.dismiss();

        // Once the screen is left, the list has no parent to show a Snackbar in.
        if (!isAdded()) {
            return;
        }
        Snackbar snackbar = Snackbar.make(recyclerView, "No hay datos que descargar", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void mensajesClienteSuccess() {
        // Snackbar.make throws IllegalArgumentException when it finds no suitable parent for the
        // view, and that case is caught here.
        try {

            cargarNotificacionesLocal();
            if ((progress != null) && progress.isShowing()) {
                progress.dismiss();
            }

            Snackbar snackbar = Snackbar.make(recyclerView, "Descarga correcta", Snackbar.LENGTH_LONG);
            snackbar.show();


        } catch (IllegalArgumentException e) {

        }

    }

    @Override
    public void sinMensajesNuevos() {
        if ((progress != null)) {
            progress.dismiss();
        }

        // The list is cleared before the isAdded check; the Snackbar is shown only while the
        // fragment is attached.
        cargarNotificacionesLocal();
        if (!isAdded()) {
            return;
        }
        Snackbar snackbar = Snackbar.make(recyclerView, "No hay datos que descargar", Snackbar.LENGTH_LONG);

        snackbar.show();
    }

    @Override
    public void cargarMensajesNuevos() {
        if (getActivity() != null) {
            // Sends the stored user id with the fixed arguments 0 and 10; the getActivity check
            // skips the request while the fragment is detached.
            mPresenterListener.consularMensajesCliente(datosUsuario.getInt("idUsuario", 0), 0, 10);
        }
    }

    @Override
    public void mensajeDescargados(List<DatosNotificacion> result) {
        // A new adapter replaces the old one, so any selection is dropped; result must be non-null
        // because its size is read below.
        adapter = new NotificacionRecyclerAdapter(result, this);
        recyclerView.setAdapter(adapter);
        if (result.size() == 0) {
            // An empty download shows lyActualizar, whose button calls cargarMensajesNuevos again.
            lyActualizar.setVisibility(View.VISIBLE);
        } else {
            lyActualizar.setVisibility(View.GONE);
        }

    }


    @Override
    public void OnClickItem(int position) {
        // The position comes from the holder's click and is resolved against the adapter installed
        // at that moment.
        mostrarMensaje(adapter.getItem(position));

    }

    private void myToggleSelection(int idx) {
        adapter.toggleSelection(idx);
    }

    private void mostrarMensaje(final DatosNotificacion datosNotificacion) {

        SharedPreferences preferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Every bulletin is marked read before it is shown, whatever its type.
        mPresenterListener.marcarLeido(datosNotificacion.getIdBoletin(), preferences.getInt("idUsuario", 0));

        // Type 1 opens the detail screen; any other type gets the answer dialog.
        if (datosNotificacion.getTipo() == 1) {
            Intent intent = new Intent(getActivity(), DetalleBoletin.class);
            intent.putExtra("datosNotificacion", datosNotificacion);
            startActivity(intent);
        } else {
            dialogRespuestaPreguntas = createPreguntasDialogo(datosNotificacion);
            dialogRespuestaPreguntas.show();
        }
    }


    public AlertDialog createPreguntasDialogo(final DatosNotificacion datosNotificacion) {

        // A new dialog starts without a selected answer
        preguntaSeleccionada = null;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.boletin_respuesta, null);
        TextView tvAsunto = view.findViewById(R.id.tv_asunto);
        TextView tvBoletin = view.findViewById(R.id.tv_boletin);


        TextView tvVinculo = view.findViewById(R.id.tv_ver_detalle);
        LinearLayout lyPregunta = view.findViewById(R.id.ly_check_preguntas);
        final EditText etPersonalizado = view.findViewById(R.id.et_repuesta_personalizada);
        // Type 2 is answered only by picking an option, so the free-text field is hidden.
        if (datosNotificacion.getTipo() == 2) {
            etPersonalizado.setVisibility(View.GONE);
        }
        Button btnEnviar = view.findViewById(R.id.btn_enviar_respuesta);


        tvAsunto.setText(datosNotificacion.getAsunto());
        tvBoletin.setText(datosNotificacion.getBoletin());
        // Stops copy and paste in the free-text field.
        deshabilitarCopyPage(etPersonalizado);

        // Holds every option checkbox so the listener can uncheck all but the one clicked.
        final List<CheckBox> checkTodos = new ArrayList<>();

        View.OnClickListener onClickCheck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                List<DatosNotificacion.LP> lps = datosNotificacion.getLP();
                Log.e("CLICK", "onClick: " + lps.get(id - 1000).toString());
                // Checkbox ids are 1000 plus the option's index in getLP(), so the third checkbox
                // has id 1002 and maps to index 2.
                preguntaSeleccionada = datosNotificacion.getLP().get(id - 1000);
                // This makes the boxes a single choice: the clicked box is forced on and the rest
                // off, so clicking a checked box keeps it checked.
                for (CheckBox checkBox : checkTodos) {
                    if (checkBox.getId() == id) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }

            }
        };

        // Ids start at 1000 and go up by one per option in list order, matching the subtraction in
        // onClickCheck.
        int id = 1000;
        if (datosNotificacion.getLP() != null) {
            CheckBox checkBox;
            for (DatosNotificacion.LP lp : datosNotificacion.getLP()) {
                checkBox = new CheckBox(getActivity());
                checkBox.setId(id);
                checkBox.setOnClickListener(onClickCheck);
                checkBox.setText(lp.getPregunta());
                checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                lyPregunta.addView(checkBox);
                checkTodos.add(checkBox);
                id++;
            }
        } else {
            // Without an option list the options area is hidden and preguntaSeleccionada stays
            // null.
            lyPregunta.setVisibility(View.GONE);
        }
        btnEnviar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: " + datosNotificacion.toString());


                // -1 and "-1" stand for "no option" and "no text" in the responderBoletin call.
                int idLp = -1;
                String respuestaPersonalizada = "-1";

                // Types other than 2, 3 and 4 do nothing on send.
                switch (datosNotificacion.getTipo()) {
                    // Type 2 needs a chosen option and always sends "-1" as its text.
                    case 2:

                        if (preguntaSeleccionada != null) {
                            // The dialog stays open here; repsuestaResponderMensaje closes it once
                            // the server replies.
                            mPresenterListener.responderBoletin(datosNotificacion.getIdBoletin(), datosUsuario.getInt("idUsuario", 0), preguntaSeleccionada.getId(), respuestaPersonalizada);
                        } else {
                            Toast.makeText(getActivity(), "Por favor seleccione una respuesta a la pregunta para continuar.", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Type 3 sends whatever has been filled in; both parts are optional, so it may
                    // send -1 and "-1".
                    case 3:
                        if (preguntaSeleccionada != null) {
                            idLp = preguntaSeleccionada.getId();
                        }
                        if (!etPersonalizado.getText().toString().isEmpty()) {
                            respuestaPersonalizada = etPersonalizado.getText().toString();
                        }

                        mPresenterListener.responderBoletin(datosNotificacion.getIdBoletin(), datosUsuario.getInt("idUsuario", 0), idLp, respuestaPersonalizada);

                        break;
                    // Type 4 always needs text, and also needs a chosen option when the bulletin
                    // has any options.
                    case 4:
                        if (preguntaSeleccionada != null) {
                            idLp = preguntaSeleccionada.getId();
                        }
                        if (!etPersonalizado.getText().toString().isEmpty()) {
                            respuestaPersonalizada = etPersonalizado.getText().toString();
                        }

                        if (datosNotificacion.getLP() != null && datosNotificacion.getLP().size() > 0) {
                            if (idLp == -1) {
                                Toast.makeText(getActivity(), "Seleccione una respuesta de la lista.", Toast.LENGTH_LONG).show();
                            } else {
                                if (respuestaPersonalizada.equals("-1")) {
                                    etPersonalizado.requestFocus();
                                    Toast.makeText(getActivity(), "Escriba una respuesta a la pregunta.", Toast.LENGTH_LONG).show();

                                } else {
                                    mPresenterListener.responderBoletin(datosNotificacion.getIdBoletin(), datosUsuario.getInt("idUsuario", 0), idLp, respuestaPersonalizada);
                                }
                            }
                        } else {
                            if (respuestaPersonalizada.equals("-1")) {
                                etPersonalizado.requestFocus();
                                Toast.makeText(getActivity(), "Escriba una respuesta a la pregunta.", Toast.LENGTH_LONG).show();

                            } else {
                                mPresenterListener.responderBoletin(datosNotificacion.getIdBoletin(), datosUsuario.getInt("idUsuario", 0), idLp, respuestaPersonalizada);
                            }
                        }


                        break;
                }
            }
        });


        // A null or empty URL hides the link; otherwise the link shows getVinculo's text
        // underlined and opens getUrl with ACTION_VIEW.
        if (datosNotificacion.getUrl() == null || datosNotificacion.getUrl().isEmpty()) {
            tvVinculo.setVisibility(View.GONE);
        } else {
            subrayarTextoConAcciones(datosNotificacion.getVinculo(), tvVinculo);
            tvVinculo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Uri webpage = Uri.parse(datosNotificacion.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        // If no app can open the URL, the tap only logs the error.
                        Log.e(TAG, "onClick Vinculo: ", exception);
                    }
                }
            });
        }

        // The back key and taps outside the dialog do not close it.
        builder.setCancelable(false);
        builder.setView(view);
        return builder.create();
    }

    public void deshabilitarCopyPage(EditText editText) {

        // Because onCreateActionMode returns false, the text-selection action mode never starts,
        // so no copy, cut or paste menu appears.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        // Long press and text selection are also turned off, so no selection handles appear.
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
    }

    public void subrayarTextoConAcciones(String texto, TextView mTextView) {
        SpannableString mSpannableString = new SpannableString(texto);
        // The underline covers the whole text, from 0 to its length.
        mSpannableString.setSpan(new UnderlineSpan(), 0, mSpannableString.length(), 0);
        mTextView.setText(mSpannableString);
    }


    private class RecyclerViewDemoOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This view is null when the tap falls between rows, and onClick ignores null.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            onClick(view);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A long press is ignored while an action mode is already showing, so a second one
            // cannot start.
            if (actionMode != null) {
                return;
            }

            // Start the CAB using the ActionMode.Callback defined above
            actionMode = getActivity().startActionMode(NotificacionesFragment.this);
            // The row that was long-pressed becomes the first selected item.
            int idx = recyclerView.getChildPosition(view);
            myToggleSelection(idx);
            super.onLongPress(e);
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void repsuestaResponderMensaje(String s) {
        // The answer dialog is closed whatever the reply contains.
        if (dialogRespuestaPreguntas != null && dialogRespuestaPreguntas.isShowing()) {
            dialogRespuestaPreguntas.dismiss();
        }
        try {
            // The list reloads only when the reply's "en" field is 1; a null reply does nothing,
            // and invalid JSON or a missing "en" raises JSONException, which is only printed.
            if (s != null && new JSONObject(s).getInt("en") == 1) {
                cargarNotificacionesLocal();
                obtenerNumeroNotificaciones(datosUsuario.getInt("idUsuario", 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
