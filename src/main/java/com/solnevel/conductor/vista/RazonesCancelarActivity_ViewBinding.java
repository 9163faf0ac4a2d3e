/*
 * Ties RazonesCancelarActivity's list, comment field and two buttons to the views of its layout.
 * Each button gets its own DebouncingOnClickListener, but both call the same onViewClicked and
 * pass the clicked view so the activity can tell them apart by id. unbind clears the four fields
 * and both listeners, and throws if called again.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class RazonesCancelarActivity_ViewBinding implements Unbinder {
  private RazonesCancelarActivity target;

  /**
   * The stored views let unbind detach the listeners after the fields are nulled.
   */
  private View btnRegresarView;

  private View btnCancelarSolicitudView;

  @UiThread
  public RazonesCancelarActivity_ViewBinding(RazonesCancelarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RazonesCancelarActivity_ViewBinding(final RazonesCancelarActivity target, View source) {
    this.target = target;

    View view;
    target.myRecyclerDatos = Utils.findRequiredViewAsType(source, R.id.my_recycler_datos, "field 'myRecyclerDatos'", RecyclerView.class);
    target.tvComentario = Utils.findRequiredViewAsType(source, R.id.tv_comentario, "field 'tvComentario'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_regresar, "field 'btnRegresar' and method 'onViewClicked'");
    target.btnRegresar = Utils.castView(view, R.id.btn_regresar, "field 'btnRegresar'", Button.class);
    btnRegresarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked button, forwarded so the shared handler's switch sees btn_regresar
        // here.
        target.onViewClicked(p0);
      }
    });
    // The local variable is reused for the second button; its previous value is already saved in
    // btnRegresarView.
    view = Utils.findRequiredView(source, R.id.btn_cancelar_solicitud, "field 'btnCancelarSolicitud' and method 'onViewClicked'");
    target.btnCancelarSolicitud = Utils.castView(view, R.id.btn_cancelar_solicitud, "field 'btnCancelarSolicitud'", Button.class);
    btnCancelarSolicitudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RazonesCancelarActivity target = this.target;
    // Throws on a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myRecyclerDatos = null;
    target.tvComentario = null;
    target.btnRegresar = null;
    target.btnCancelarSolicitud = null;

    btnRegresarView.setOnClickListener(null);
    btnRegresarView = null;
    btnCancelarSolicitudView.setOnClickListener(null);
    btnCancelarSolicitudView = null;
  }
}
