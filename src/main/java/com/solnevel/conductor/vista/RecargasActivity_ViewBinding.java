/*
 * Fills RecargasActivity's spinner field from a view looked up by id under a root view (the
 * window's decor view by default), and unbind empties it again; a second unbind throws.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class RecargasActivity_ViewBinding implements Unbinder {
  private RecargasActivity target;

  @UiThread
  public RecargasActivity_ViewBinding(RecargasActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecargasActivity_ViewBinding(RecargasActivity target, View source) {
    this.target = target;

    // Throws if no view has this id or if that view is not a Spinner.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecargasActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
  }
}
