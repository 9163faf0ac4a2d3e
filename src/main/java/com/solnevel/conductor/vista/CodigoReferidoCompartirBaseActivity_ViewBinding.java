/*
 * Binds eight view fields of CodigoReferidoCompartirBaseActivity to views found by id under a root
 * view, and clears them again on unbind. The one-argument constructor passes the activity window's
 * decor view as that root, so the content layout must already be set when it runs. The target
 * reference doubles as the bound flag, which lets unbind succeed only once.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class CodigoReferidoCompartirBaseActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards, which is how a second unbind is
   * detected.
   */
  private CodigoReferidoCompartirBaseActivity target;

  @UiThread
  public CodigoReferidoCompartirBaseActivity_ViewBinding(
      CodigoReferidoCompartirBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodigoReferidoCompartirBaseActivity_ViewBinding(CodigoReferidoCompartirBaseActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field from the description string, if the id is
    // absent under source or the view is of another type, so the layout must contain every one of
    // these ids.
    target.tvTitulo = Utils.findRequiredViewAsType(source, R.id.tvTitulo, "field 'tvTitulo'", TextView.class);
    target.tvMensaje = Utils.findRequiredViewAsType(source, R.id.tvMensaje, "field 'tvMensaje'", TextView.class);
    target.llSinCodigos = Utils.findRequiredViewAsType(source, R.id.llSinCodigos, "field 'llSinCodigos'", LinearLayout.class);
    target.tvTituloCodigo = Utils.findRequiredViewAsType(source, R.id.tvTituloCodigo, "field 'tvTituloCodigo'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvTituloReferidos = Utils.findRequiredViewAsType(source, R.id.tvTituloReferidos, "field 'tvTituloReferidos'", TextView.class);
    target.recyclerViewInsignias = Utils.findRequiredViewAsType(source, R.id.recyclerViewInsignias, "field 'recyclerViewInsignias'", RecyclerView.class);
    target.llCodigos = Utils.findRequiredViewAsType(source, R.id.llCodigos, "field 'llCodigos'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodigoReferidoCompartirBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the view tree, so the views can be
    // released even while the activity object lives on.
    target.tvTitulo = null;
    target.tvMensaje = null;
    target.llSinCodigos = null;
    target.tvTituloCodigo = null;
    target.recyclerView = null;
    target.tvTituloReferidos = null;
    target.recyclerViewInsignias = null;
    target.llCodigos = null;
  }
}
