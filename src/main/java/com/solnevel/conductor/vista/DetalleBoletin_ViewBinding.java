/*
 * Fills the view fields of a DetalleBoletin from its layout and sends clicks on the exit button to
 * onViewClicked; unbind clears those fields and the listener again. Every lookup is required, so a
 * layout that lacks one of these ids fails when binding.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

/**
 * Binds the views of DetalleBoletin; the exit button calls onViewClicked.
 */
public class DetalleBoletin_ViewBinding implements Unbinder {
  private DetalleBoletin target;

  private View accionSalirView;

  @UiThread
  public DetalleBoletin_ViewBinding(DetalleBoletin target) {
    // Looks the views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetalleBoletin_ViewBinding(final DetalleBoletin target, View source) {
    this.target = target;

    View view;
    target.imvFotoBoletin = Utils.findRequiredViewAsType(source, R.id.imvFotoBoletin, "field 'imvFotoBoletin'", ImageView.class);
    target.tvAsunto = Utils.findRequiredViewAsType(source, R.id.tvAsunto, "field 'tvAsunto'", TextView.class);
    target.tvVerDetalle = Utils.findRequiredViewAsType(source, R.id.tvVerDetalle, "field 'tvVerDetalle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.accion_salir, "field 'accionSalir' and method 'onViewClicked'");
    target.accionSalir = Utils.castView(view, R.id.accion_salir, "field 'accionSalir'", Button.class);
    accionSalirView = view;
    // The debouncing listener drops further clicks that come in quick succession, so one tap gives
    // one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvMesaje = Utils.findRequiredViewAsType(source, R.id.tvMesaje, "field 'tvMesaje'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetalleBoletin target = this.target;
    // A second unbind throws instead of passing silently, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvFotoBoletin = null;
    target.tvAsunto = null;
    target.tvVerDetalle = null;
    target.accionSalir = null;
    target.tvMesaje = null;

    // The view reference is kept only for this step, so that afterwards the listener no longer
    // holds on to the activity.
    accionSalirView.setOnClickListener(null);
    accionSalirView = null;
  }
}
