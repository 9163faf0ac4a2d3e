/*
 * Binds SaldoTarjetaCredito's listaItemSaldo, tvTotalCuenta and progressEspera, using the same ids
 * as the SaldoKtaxi binding, and clears them in unbind.
 */
package com.solnevel.conductor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class SaldoTarjetaCredito_ViewBinding implements Unbinder {
  private SaldoTarjetaCredito target;

  @UiThread
  public SaldoTarjetaCredito_ViewBinding(SaldoTarjetaCredito target, View source) {
    this.target = target;

    // Each lookup searches the whole tree under source; if an id appears more than once, the first
    // view found is the one taken.
    target.listaItemSaldo = Utils.findRequiredViewAsType(source, R.id.listaItemSaldo, "field 'listaItemSaldo'", RecyclerView.class);
    target.tvTotalCuenta = Utils.findRequiredViewAsType(source, R.id.tvTotalCuenta, "field 'tvTotalCuenta'", TextView.class);
    target.progressEspera = Utils.findRequiredViewAsType(source, R.id.progressEspera, "field 'progressEspera'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaldoTarjetaCredito target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the fragment before clearing the fragment's fields,
    // so after this neither side points at the other through this object.
    this.target = null;

    target.listaItemSaldo = null;
    target.tvTotalCuenta = null;
    target.progressEspera = null;
  }
}
