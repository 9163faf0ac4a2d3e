/*
 * Binds the tvRazon and tvMnto fields of RvAdapterSaldoTarjetaCredito.MyViewHolder to the tv_razon
 * and tv_mnto views of a row, and sets them back to null on unbind. Both ids must be present in
 * the inflated row layout, or the required lookup fails.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class RvAdapterSaldoTarjetaCredito$MyViewHolder_ViewBinding implements Unbinder {
  private RvAdapterSaldoTarjetaCredito.MyViewHolder target;

  @UiThread
  public RvAdapterSaldoTarjetaCredito$MyViewHolder_ViewBinding(
      RvAdapterSaldoTarjetaCredito.MyViewHolder target, View source) {
    this.target = target;

    target.tvRazon = Utils.findRequiredViewAsType(source, R.id.tv_razon, "field 'tvRazon'", TextView.class);
    target.tvMnto = Utils.findRequiredViewAsType(source, R.id.tv_mnto, "field 'tvMnto'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RvAdapterSaldoTarjetaCredito.MyViewHolder target = this.target;
    // Calling unbind twice throws, since target is null the second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRazon = null;
    target.tvMnto = null;
  }
}
