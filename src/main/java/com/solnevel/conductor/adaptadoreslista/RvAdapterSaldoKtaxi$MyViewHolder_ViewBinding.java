/*
 * Fills the tvRazon and tvMnto fields of a RvAdapterSaldoKtaxi.MyViewHolder with the tv_razon and
 * tv_mnto views found in the row view, and empties them again on unbind. The holder's fields can
 * only be used between construction and unbind.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class RvAdapterSaldoKtaxi$MyViewHolder_ViewBinding implements Unbinder {
  private RvAdapterSaldoKtaxi.MyViewHolder target;

  @UiThread
  public RvAdapterSaldoKtaxi$MyViewHolder_ViewBinding(RvAdapterSaldoKtaxi.MyViewHolder target,
      View source) {
    this.target = target;

    target.tvRazon = Utils.findRequiredViewAsType(source, R.id.tv_razon, "field 'tvRazon'", TextView.class);
    target.tvMnto = Utils.findRequiredViewAsType(source, R.id.tv_mnto, "field 'tvMnto'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RvAdapterSaldoKtaxi.MyViewHolder target = this.target;
    // A second unbind finds target already null and throws, rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRazon = null;
    target.tvMnto = null;
  }
}
