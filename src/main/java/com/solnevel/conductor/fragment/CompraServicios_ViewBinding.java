/*
 * Gives CompraServicios its RecyclerView listaItem and ProgressBar progressEspera, found by id
 * under source, and sets both back to null in unbind.
 */
package com.solnevel.conductor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class CompraServicios_ViewBinding implements Unbinder {
  private CompraServicios target;

  @UiThread
  public CompraServicios_ViewBinding(CompraServicios target, View source) {
    this.target = target;

    // The lookups run in order, so if progressEspera is missing, the exception comes after
    // listaItem has already been assigned.
    target.listaItem = Utils.findRequiredViewAsType(source, R.id.listaItem, "field 'listaItem'", RecyclerView.class);
    target.progressEspera = Utils.findRequiredViewAsType(source, R.id.progressEspera, "field 'progressEspera'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompraServicios target = this.target;
    // Calling unbind twice throws here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listaItem = null;
    target.progressEspera = null;
  }
}
