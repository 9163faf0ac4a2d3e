/*
 * Shows the screen where the driver cancels the selected request or order and passes the outcome
 * back to the caller. onCreate builds the layout, starts the comment-length counter and reads the
 * isQuiosko extra. Once conexionCompleta runs with servicioSocket available, it decides which
 * cancellation reasons, rating stars and comment box to show. The radio listener and the rating
 * listener fill idEventualidad and calificacion. onClick then checks the comment, sends either
 * cancelarPedido or cancelarSolicitud through the service, and finishes with result code 3,
 * marking the outcome by the extra "m" ("s" when sent, "n" when dismissed).
 */
package com.solnevel.conductor.vista;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionCancelar;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelarSolicitudActivity extends BaseConexionService implements OnComunicacionCancelar {

    @BindView(R.id.btn_cancelar)
    Button btnCancelar;

    @BindView(R.id.btn_aceptar)
    Button btnAceptar;

    @BindView(R.id.tv_titulo_cancelar)
    TextView tvTituloCancelar;

    @BindView(R.id.rB_eventualidad_seis)
    RadioButton rBEventualidadSeis;

    @BindView(R.id.rB_eventualidad_ocho)
    RadioButton rBEventualidadOcho;

    @BindView(R.id.rB_eventualidad_cuatro)
    RadioButton rBEventualidadCuatro;

    @BindView(R.id.rB_eventualidad_nueve)
    RadioButton rBEventualidadNueve;

    @BindView(R.id.texto_contador)
    TextView textoContador;

    @BindView(R.id.rbg_eventualidades)
    RadioGroup rbgEventualidades;

    @BindView(R.id.tv_comentario)
    EditText tvComentario;

    @BindView(R.id.ly_calificar)
    LinearLayout lyCalificar;

    @BindView(R.id.ratingBar)
    RatingBar ratingBar;

    /**
     * The activity itself, kept for ButterKnife binding, toasts and server registration.
     */
    private Activity context;
    /**
     * Reason code sent with the cancellation; 0 means no radio option has been chosen, which
     * blocks a plain request cancellation in onClick.
     */
    private int idEventualidad;
    /**
     * Value mapped from the rating bar by cargarEstrellas; stays 0 when the driver never touches
     * the stars.
     */
    private int calificacion;
    /**
     * Read from the launching intent; when true, only option six is left for the driver to pick.
     */
    private boolean isQuiosko = false;

    /**
     * Everything here reads servicioSocket, so it runs in the connection callback rather than in
     * onCreate. The title text only changes when the selected request is an order.
     */
    @Override
    public void conexionCompleta() {
        super.conexionCompleta();
        registrarAcitvityServer(context, "CancelarSolicitudActivity");
        presentarEventualidades();
        cargarEstrellas();
        if (mostrarCasillaCancelar()) {
            tvComentario.setVisibility(View.VISIBLE);
            textoContador.setVisibility(View.VISIBLE);
        } else {
            tvComentario.setVisibility(View.GONE);
            textoContador.setVisibility(View.GONE);
        }
        if (servicioSocket.solicitudSeleccionada != null && servicioSocket.solicitudSeleccionada.isPedido()) {
            tvTituloCancelar.setText(R.string.msj_cancelar_compra);
            tvTituloCancelar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        context = this;
        // mostrarCasillaCancelar reads this preference, so it has to be assigned before any call
        // to that method.
        spParametrosConfiguracion = getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        );
        setContentView(R.layout.activity_cancelar_solicitud);
        ButterKnife.bind(context);
        utilidades = new Utilidades();
        lyCalificar.setVisibility(View.GONE);
        // Starts with the full minimum message, because afterTextChanged only fires after the
        // first edit.
        textoContador.setText(R.string.msj_minimo_doce_caracteres);
        tvComentario.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable txt) {
                // Counts the raw length, spaces included, while the Accept check trims first. For
                // example, 5 typed characters give "7" remaining, and at 12 or more the counter is
                // hidden.
                String faltan = String.valueOf(12 - txt.length());
                if (Integer.parseInt(faltan) <= 0) {
                    textoContador.setVisibility(View.GONE);
                } else {
                    textoContador.setVisibility(View.VISIBLE);
                    textoContador.setText(getString(R.string.str_minimo_caracteres).concat(" " + faltan + " ")
                            .concat(getString(R.string.str_caracteres)));
                }
            }

        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isQuiosko = bundle.getBoolean("isQuiosko");
        }
        // Hides three of the four reasons. presentarEventualidades also skips its boarding check
        // for this case, so option six stays visible.
        if (isQuiosko) {
            rBEventualidadOcho.setVisibility(View.GONE);
            rBEventualidadCuatro.setVisibility(View.GONE);
            rBEventualidadNueve.setVisibility(View.GONE);
        }


    }

    /**
     * Both buttons return result code 3, so the caller tells them apart by the extra "m": "n" for
     * the Cancel button and "s" once a cancellation was sent.
     */
    @OnClick({R.id.btn_cancelar, R.id.btn_aceptar})
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_cancelar:
                intent.putExtra("m", "n");
                setResult(3, intent);
                finish();
                break;
            case R.id.btn_aceptar:
                // The comment is required only while the configuration shows the box. Its trimmed
                // length must reach 12, so twelve spaces are rejected.
                if (mostrarCasillaCancelar() && tvComentario.getText().toString().trim().length() < 12) {
                    utilidades.customToast(context, getString(R.string.msj_minimo_caracteres_comentario));
                    return;
                }
                // Orders skip the reason check and send whatever idEventualidad holds. That is the
                // 8 or 9 preset by presentarEventualidades, or 0 if nothing was preset.
                if (servicioSocket.solicitudSeleccionada != null && servicioSocket.solicitudSeleccionada.isPedido()) {
                    servicioSocket.cancelarPedido(idEventualidad, 7, servicioSocket.solicitudSeleccionada, true,
                            tvComentario.getText().toString());
                    intent.putExtra("m", "s");
                    setResult(3, intent);
                    finish();
                } else if (idEventualidad != 0) {
                    // Call-center requests send validation 4 before the cancellation itself.
                    if (servicioSocket.solicitudSeleccionada.isSolicitudCC()) {
                        servicioSocket.enviarValidacionCallCenter(4);
                    }
                    servicioSocket.cancelarSolicitud(idEventualidad, 7, servicioSocket.solicitudSeleccionada, true,
                            calificacion, tvComentario.getText().toString());
                    intent.putExtra("m", "s");
                    setResult(3, intent);
                    finish();
                } else
                    utilidades.customToastCorto(context, getString(R.string.msj_seleccione_eventualidad));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on each return to the foreground, not only on the first connection, and
        // hides the floating view while this screen is shown.
        registrarAcitvityServer(context, "CancelarSolicitudActivity");
        utilidades.hideFloatingView(context);
    }

    /**
     * Runs only when the service is bound and a request is selected. Requests with no order id get
     * a selectable reason list, while orders may have their reason fixed with no list shown.
     */
    public void presentarEventualidades() {
        if (mBound && servicioSocket.solicitudSeleccionada != null) {
            if (servicioSocket.solicitudSeleccionada.getIdPedido() == 0) {
                if (!isQuiosko) {
                    // When the boarding button applies, option nine is swapped for option six;
                    // otherwise option six is hidden.
                    if (servicioSocket.solicitudSeleccionada.isBotonAbordo()) {
                        rBEventualidadNueve.setVisibility(View.GONE);
                        rBEventualidadSeis.setVisibility(View.VISIBLE);
                    } else {
                        rBEventualidadSeis.setVisibility(View.GONE);
                    }
                }
                // Option six also reveals the rating block, and every other option hides it again.
                // Its stars then feed calificacion.
                rbgEventualidades.setOnCheckedChangeListener((radioGroup, i) -> {
                    if (i == R.id.rB_eventualidad_seis) {
                        idEventualidad = 6;
                        lyCalificar.setVisibility(View.VISIBLE);
                    } else if (i == R.id.rB_eventualidad_ocho) {
                        idEventualidad = 8;
                        lyCalificar.setVisibility(View.GONE);
                    } else if (i == R.id.rB_eventualidad_cuatro) {
                        idEventualidad = 4;
                        lyCalificar.setVisibility(View.GONE);
                    } else if (i == R.id.rB_eventualidad_nueve) {
                        idEventualidad = 9;
                        lyCalificar.setVisibility(View.GONE);
                    }
                });
            } else {
                // Once the purchase has been sent, the driver cannot choose a reason. It is 9 if
                // the order is already being carried and 8 otherwise.
                if (servicioSocket.isEnviarComprarPedido()) {
                    rbgEventualidades.setVisibility(View.GONE);
                    if (servicioSocket.isEnviarllevandoPedido()) {
                        idEventualidad = 9;
                    } else {
                        idEventualidad = 8;
                    }
                }

            }
        }
    }

    /**
     * Turns the star count into calificacion in reverse order, so fewer stars give a higher value.
     */
    public void cargarEstrellas() {
        ratingBar.setOnRatingBarChangeListener((ratingBar, v, b) -> {
            try {
                // Star count mapped to an inverted rating value
                Hashtable hashtable = new Hashtable();
                hashtable.put(0, 5);
                hashtable.put(1, 5);
                hashtable.put(2, 4);
                hashtable.put(3, 3);
                hashtable.put(4, 2);
                hashtable.put(5, 1);
                // The float is truncated, so 2.5 stars becomes key 2 and calificacion 4. Zero and
                // one star both map to 5. A key outside 0 to 5 makes get return null, and unboxing
                // it throws the NullPointerException caught below, which sets calificacion to 0.
                calificacion = (int) hashtable.get((int) v);
            } catch (NullPointerException e) {
                e.printStackTrace();
                calificacion = 0;
            }
        });
    }

    // The comment box is hidden when configuration entry 15 has h == 1
    public boolean mostrarCasillaCancelar() {
        // Defaults to showing the box when nothing is stored, when the JSON cannot be parsed, or
        // when entry 15 has no "h" field (getInt throws JSONException). Entries without "id" are
        // skipped.
        String datos = spParametrosConfiguracion.getString("datos_configuracion", "");
        if (datos.length() > 0) {
            JSONArray array;
            try {
                array = new JSONArray(datos);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject.has("id")) {
                        if (jsonObject.getInt("id") == 15) {
                            if (jsonObject.getInt("h") == 1) {
                                return false;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes without calling setResult, so the caller gets the default
        // cancelled result with no "m" extra.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
