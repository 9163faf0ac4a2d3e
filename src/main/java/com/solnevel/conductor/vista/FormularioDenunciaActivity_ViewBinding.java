/*
 * Connects three buttons of a complaint form to fields of its activity and sends their clicks to
 * the activity's single onClick handler. The constructor looks up each required view in a root
 * view, casts it to Button, stores it in the activity field, keeps the raw view in this object and
 * attaches a debouncing click listener. unbind undoes this by clearing the activity fields and
 * removing each listener. It works only once per instance.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class FormularioDenunciaActivity_ViewBinding implements Unbinder {
  private FormularioDenunciaActivity target;

  /**
   * These raw views are kept apart from the activity's fields so unbind can still reach them after
   * it has nulled those fields.
   */
  private View btnEnviarDenunciaView;
  private View btnCamaraView;
  private View btnGaleriaView;

  @UiThread
  public FormularioDenunciaActivity_ViewBinding(FormularioDenunciaActivity target) {
    // The window's decor view is used as the search root, so the layout must already be set with
    // setContentView before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FormularioDenunciaActivity_ViewBinding(final FormularioDenunciaActivity target,
      View source) {
    this.target = target;

    View view;
    // The lookup fails with an exception that carries this description when the id is absent from
    // the layout.
    view = Utils.findRequiredView(source, R.id.btn_enviar_denuncia, "field 'btnEnviarDenuncia' and method 'onClick'");
    target.btnEnviarDenuncia = Utils.castView(view, R.id.btn_enviar_denuncia, "field 'btnEnviarDenuncia'", Button.class);
    btnEnviarDenunciaView = view;
    // All three buttons share one handler, so target.onClick must tell them apart by the view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camara, "field 'btnCamara' and method 'onClick'");
    target.btnCamara = Utils.castView(view, R.id.btn_camara, "field 'btnCamara'", Button.class);
    btnCamaraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_galeria, "field 'btnGaleria' and method 'onClick'");
    target.btnGaleria = Utils.castView(view, R.id.btn_galeria, "field 'btnGaleria'", Button.class);
    btnGaleriaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FormularioDenunciaActivity target = this.target;
    // A second unbind call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEnviarDenuncia = null;
    target.btnCamara = null;
    target.btnGaleria = null;

    // Removing the listeners stops the buttons from keeping the anonymous listeners, which
    // reference the activity, alive.
    btnEnviarDenunciaView.setOnClickListener(null);
    btnEnviarDenunciaView = null;
    btnCamaraView.setOnClickListener(null);
    btnCamaraView = null;
    btnGaleriaView.setOnClickListener(null);
    btnGaleriaView = null;
  }
}
