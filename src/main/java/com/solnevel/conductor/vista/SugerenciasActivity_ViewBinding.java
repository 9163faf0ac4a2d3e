/*
 * Stores the suggestions screen's title text and reason field, found inside the given root, in the
 * activity; unbind nulls them and may run only once.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class SugerenciasActivity_ViewBinding implements Unbinder {
  private SugerenciasActivity target;

  @UiThread
  public SugerenciasActivity_ViewBinding(SugerenciasActivity target) {
    // Uses the decor view as the root, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SugerenciasActivity_ViewBinding(SugerenciasActivity target, View source) {
    this.target = target;

    target.tvTituloSugerencia = Utils.findRequiredViewAsType(source, R.id.tv_titulo_sugerencia, "field 'tvTituloSugerencia'", TextView.class);
    // This id is written in camel case, unlike the title's, and must match the layout exactly or
    // the lookup throws.
    target.etMotivo = Utils.findRequiredViewAsType(source, R.id.etMotivo, "field 'etMotivo'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SugerenciasActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTituloSugerencia = null;
    target.etMotivo = null;
  }
}
