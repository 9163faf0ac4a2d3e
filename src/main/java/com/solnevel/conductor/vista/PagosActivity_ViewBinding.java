/*
 * Connects PagosActivity's annotated fields and click method to the views of its layout, and later
 * undoes that link. The constructor finds the list and the pay button, failing if either is
 * missing, and routes debounced clicks on the button to onViewClicked. unbind clears both fields
 * and the listener, and a second call throws IllegalStateException.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class PagosActivity_ViewBinding implements Unbinder {
  private PagosActivity target;

  /**
   * Kept so unbind can detach the click listener, which holds a reference to the activity.
   */
  private View btnPagarDeudasView;

  @UiThread
  public PagosActivity_ViewBinding(PagosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PagosActivity_ViewBinding(final PagosActivity target, View source) {
    this.target = target;

    View view;
    target.listItemPago = Utils.findRequiredViewAsType(source, R.id.list_item_pago, "field 'listItemPago'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_pagar_deudas, "field 'btnPagarDeudas' and method 'onViewClicked'");
    target.btnPagarDeudas = Utils.castView(view, R.id.btn_pagar_deudas, "field 'btnPagarDeudas'", Button.class);
    btnPagarDeudasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PagosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listItemPago = null;
    target.btnPagarDeudas = null;

    btnPagarDeudasView.setOnClickListener(null);
    btnPagarDeudasView = null;
  }
}
