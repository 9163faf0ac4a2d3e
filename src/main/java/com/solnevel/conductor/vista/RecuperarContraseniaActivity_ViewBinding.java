/*
 * Links RecuperarContraseniaActivity's inputLayoutRecuperar field to the TextInputLayout with id
 * input_layout_recuperar, using the window's decor view when given only the activity. unbind
 * clears that field and throws IllegalStateException if called twice.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class RecuperarContraseniaActivity_ViewBinding implements Unbinder {
  private RecuperarContraseniaActivity target;

  @UiThread
  public RecuperarContraseniaActivity_ViewBinding(RecuperarContraseniaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecuperarContraseniaActivity_ViewBinding(RecuperarContraseniaActivity target,
      View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout lacks this id or the view is not a
    // TextInputLayout.
    target.inputLayoutRecuperar = Utils.findRequiredViewAsType(source, R.id.input_layout_recuperar, "field 'inputLayoutRecuperar'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecuperarContraseniaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputLayoutRecuperar = null;
  }
}
