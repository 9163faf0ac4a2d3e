/*
 * Connects TransaccionesTarjetaCreditoKtaxiFragment to its layout. The ImageButtons btnAnterior
 * and btnSiguiente send their clicks to the fragment's onViewClicked, and four TextViews, the
 * RecyclerView reciclador and the ProgressBar progressEspera are stored in its fields. unbind
 * clears the fields and detaches both listeners.
 */
package com.solnevel.conductor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class TransaccionesTarjetaCreditoKtaxiFragment_ViewBinding implements Unbinder {
  private TransaccionesTarjetaCreditoKtaxiFragment target;

  /**
   * Holds the same view as target.btnAnterior, so the listener can still be removed after unbind
   * has nulled that field.
   */
  private View btnAnteriorView;

  private View btnSiguienteView;

  @UiThread
  public TransaccionesTarjetaCreditoKtaxiFragment_ViewBinding(final TransaccionesTarjetaCreditoKtaxiFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so an error about a missing
    // btn_anterior shows everything that depends on it.
    view = Utils.findRequiredView(source, R.id.btn_anterior, "field 'btnAnterior' and method 'onViewClicked'");
    target.btnAnterior = Utils.castView(view, R.id.btn_anterior, "field 'btnAnterior'", ImageButton.class);
    btnAnteriorView = view;
    // The anonymous listener captures the final parameter target, not this.target, so it keeps
    // calling the fragment after unbind clears that field unless it is removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same steps as for btn_anterior; both buttons end in one onViewClicked, which must tell
    // them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.btn_siguiente, "field 'btnSiguiente' and method 'onViewClicked'");
    target.btnSiguiente = Utils.castView(view, R.id.btn_siguiente, "field 'btnSiguiente'", ImageButton.class);
    btnSiguienteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMesAnio = Utils.findRequiredViewAsType(source, R.id.tv_mes_anio, "field 'tvMesAnio'", TextView.class);
    target.tvTotalIngresos = Utils.findRequiredViewAsType(source, R.id.tv_total_ingresos, "field 'tvTotalIngresos'", TextView.class);
    target.tvTotalEgresos = Utils.findRequiredViewAsType(source, R.id.tv_total_egresos, "field 'tvTotalEgresos'", TextView.class);
    target.tvSinDatos = Utils.findRequiredViewAsType(source, R.id.tv_sin_datos, "field 'tvSinDatos'", TextView.class);
    target.reciclador = Utils.findRequiredViewAsType(source, R.id.reciclador, "field 'reciclador'", RecyclerView.class);
    target.progressEspera = Utils.findRequiredViewAsType(source, R.id.progress_espera, "field 'progressEspera'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransaccionesTarjetaCreditoKtaxiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAnterior = null;
    target.btnSiguiente = null;
    target.tvMesAnio = null;
    target.tvTotalIngresos = null;
    target.tvTotalEgresos = null;
    target.tvSinDatos = null;
    target.reciclador = null;
    target.progressEspera = null;

    // Removing the listeners breaks the last link from the buttons to the fragment. These fields
    // are non-null here because the constructor set them and the check above stops a second pass.
    btnAnteriorView.setOnClickListener(null);
    btnAnteriorView = null;
    btnSiguienteView.setOnClickListener(null);
    btnSiguienteView = null;
  }
}
