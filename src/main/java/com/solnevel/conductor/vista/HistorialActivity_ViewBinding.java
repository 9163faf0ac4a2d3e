/*
 * Connects six views of the request-history screen to fields of its activity, each found by id and
 * checked against its expected type. unbind clears those fields and refuses a second call. No
 * listeners are attached here, so unbinding only nulls fields.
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

public class HistorialActivity_ViewBinding implements Unbinder {
  private HistorialActivity target;

  @UiThread
  public HistorialActivity_ViewBinding(HistorialActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistorialActivity_ViewBinding(HistorialActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // the wrong type.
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
    HistorialActivity target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws instead of nulling them
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitulo = null;
    target.customCalendarView = null;
    target.tvMensajeHistorial = null;
    target.tvCantidad = null;
    target.myRecyclerView = null;
    target.skProgresHistorial = null;
  }
}
