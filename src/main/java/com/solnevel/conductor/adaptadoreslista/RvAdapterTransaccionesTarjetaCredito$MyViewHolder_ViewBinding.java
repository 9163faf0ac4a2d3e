/*
 * Looks up the row views for RvAdapterTransaccionesTarjetaCredito.MyViewHolder: the five TextViews
 * and ly_principal shared with the Ktaxi transactions binding, plus tv_estado_reverso. unbind
 * clears the target and all seven fields.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class RvAdapterTransaccionesTarjetaCredito$MyViewHolder_ViewBinding implements Unbinder {
  private RvAdapterTransaccionesTarjetaCredito.MyViewHolder target;

  @UiThread
  public RvAdapterTransaccionesTarjetaCredito$MyViewHolder_ViewBinding(
      RvAdapterTransaccionesTarjetaCredito.MyViewHolder target, View source) {
    // target is kept so that unbind can find the holder whose fields it must null.
    this.target = target;

    target.tvMotivo = Utils.findRequiredViewAsType(source, R.id.tv_motivo, "field 'tvMotivo'", TextView.class);
    target.tvSaldo = Utils.findRequiredViewAsType(source, R.id.tv_saldo, "field 'tvSaldo'", TextView.class);
    target.tvEstado = Utils.findRequiredViewAsType(source, R.id.tv_estado, "field 'tvEstado'", TextView.class);
    target.tvCategoria = Utils.findRequiredViewAsType(source, R.id.tv_categoria, "field 'tvCategoria'", TextView.class);
    target.tvTipo = Utils.findRequiredViewAsType(source, R.id.tv_tipo, "field 'tvTipo'", TextView.class);
    target.lyPrincipal = Utils.findRequiredViewAsType(source, R.id.ly_principal, "field 'lyPrincipal'", LinearLayout.class);
    // tv_estado_reverso is required, so the inflated row layout must contain it; the lookup raises
    // an error if it is missing.
    target.tvEstadoReverso = Utils.findRequiredViewAsType(source, R.id.tv_estado_reverso, "field 'tvEstadoReverso'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RvAdapterTransaccionesTarjetaCredito.MyViewHolder target = this.target;
    // Only the first unbind succeeds; a second finds target null and throws IllegalStateException
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMotivo = null;
    target.tvSaldo = null;
    target.tvEstado = null;
    target.tvCategoria = null;
    target.tvTipo = null;
    target.lyPrincipal = null;
    target.tvEstadoReverso = null;
  }
}
