/*
 * Connects CancelarSolicitudActivity's annotated fields to the views in its layout by id, and
 * sends clicks on both buttons to the activity's single onClick. Binding must happen after
 * setContentView, since each lookup needs the view to exist. The two button views are kept here so
 * that unbind can detach their listeners after clearing every field on the activity.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class CancelarSolicitudActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set to null by unbind to mark the bindings as cleared.
   */
  private CancelarSolicitudActivity target;

  /**
   * Kept only so unbind can remove this button's click listener.
   */
  private View btnCancelarView;
  private View btnAceptarView;

  @UiThread
  public CancelarSolicitudActivity_ViewBinding(CancelarSolicitudActivity target) {
    // Searches the whole window through the decor view, so any view with a matching id in the
    // content counts.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelarSolicitudActivity_ViewBinding(final CancelarSolicitudActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws at once, with the quoted field description in the
    // message, instead of leaving a null field.
    target.tvComentario = Utils.findRequiredViewAsType(source, R.id.tv_comentario, "field 'tvComentario'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_cancelar, "field 'btnCancelar' and method 'onClick'");
    target.btnCancelar = Utils.castView(view, R.id.btn_cancelar, "field 'btnCancelar'", Button.class);
    btnCancelarView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled.
    // This stops a double tap from sending two results.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_aceptar, "field 'btnAceptar' and method 'onClick'");
    target.btnAceptar = Utils.castView(view, R.id.btn_aceptar, "field 'btnAceptar'", Button.class);
    btnAceptarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rBEventualidadSeis = Utils.findRequiredViewAsType(source, R.id.rB_eventualidad_seis, "field 'rBEventualidadSeis'", RadioButton.class);
    target.rBEventualidadOcho = Utils.findRequiredViewAsType(source, R.id.rB_eventualidad_ocho, "field 'rBEventualidadOcho'", RadioButton.class);
    target.rBEventualidadCuatro = Utils.findRequiredViewAsType(source, R.id.rB_eventualidad_cuatro, "field 'rBEventualidadCuatro'", RadioButton.class);
    target.rBEventualidadNueve = Utils.findRequiredViewAsType(source, R.id.rB_eventualidad_nueve, "field 'rBEventualidadNueve'", RadioButton.class);
    target.rbgEventualidades = Utils.findRequiredViewAsType(source, R.id.rbg_eventualidades, "field 'rbgEventualidades'", RadioGroup.class);
    target.lyCalificar = Utils.findRequiredViewAsType(source, R.id.ly_calificar, "field 'lyCalificar'", LinearLayout.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.textoContador = Utils.findRequiredViewAsType(source, R.id.texto_contador, "field 'textoContador'", TextView.class);
    target.tvTituloCancelar = Utils.findRequiredViewAsType(source, R.id.tv_titulo_cancelar, "field 'tvTituloCancelar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelarSolicitudActivity target = this.target;
    // A second call fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view reference the constructor set, so the activity no longer holds the layout.
    target.tvComentario = null;
    target.btnCancelar = null;
    target.btnAceptar = null;
    target.rBEventualidadSeis = null;
    target.rBEventualidadOcho = null;
    target.rBEventualidadCuatro = null;
    target.rBEventualidadNueve = null;
    target.rbgEventualidades = null;
    target.lyCalificar = null;
    target.ratingBar = null;
    target.textoContador = null;
    target.tvTituloCancelar = null;

    // Listeners are removed from the kept views, because the activity's button fields have already
    // been nulled above.
    btnCancelarView.setOnClickListener(null);
    btnCancelarView = null;
    btnAceptarView.setOnClickListener(null);
    btnAceptarView = null;
  }
}
