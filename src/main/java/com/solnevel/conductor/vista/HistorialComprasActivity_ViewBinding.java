/*
 * Connects each @BindView field of HistorialComprasActivity to its view in the layout, and sets
 * those fields back to null on unbind.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.calendarview.CustomCalendarView;
import com.solnevel.conductor.R;

public class HistorialComprasActivity_ViewBinding implements Unbinder {
  private HistorialComprasActivity target;

  @UiThread
  public HistorialComprasActivity_ViewBinding(HistorialComprasActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistorialComprasActivity_ViewBinding(HistorialComprasActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time, with an error naming the field, if the id is missing from
    // the layout or the view is of another class.
    target.tvTitulo = Utils.findRequiredViewAsType(source, R.id.tv_titulo, "field 'tvTitulo'", TextView.class);
    target.customCalendarView = Utils.findRequiredViewAsType(source, R.id.customCalendarView, "field 'customCalendarView'", CustomCalendarView.class);
    target.tvMensajeHistorial = Utils.findRequiredViewAsType(source, R.id.tvMensajeHistorial, "field 'tvMensajeHistorial'", TextView.class);
    target.tvCantidad = Utils.findRequiredViewAsType(source, R.id.tvCantidad, "field 'tvCantidad'", TextView.class);
    target.myRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'myRecyclerView'", RecyclerView.class);
    target.skProgresHistorial = Utils.findRequiredViewAsType(source, R.id.skProgres_historial, "field 'skProgresHistorial'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistorialComprasActivity target = this.target;
    // A second unbind throws instead of passing silently, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views; the activity must not use
    // them after this.
    target.tvTitulo = null;
    target.customCalendarView = null;
    target.tvMensajeHistorial = null;
    target.tvCantidad = null;
    target.myRecyclerView = null;
    target.skProgresHistorial = null;
  }
}
