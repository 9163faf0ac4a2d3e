/*
 * Ties TaximetroActivity's annotated fields to views in its window and wires its click handlers.
 * The constructor finds each required view by id, casts it and assigns it to the activity. Each of
 * the three bottom buttons gets one listener that calls onClick(View) and then
 * onViewClicked(View). The floating button calls the no-argument onClick(). unbind clears every
 * field and listener and may be called only once.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class TaximetroActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  private TaximetroActivity target;

  /**
   * The button views are kept here so unbind can detach their listeners after the activity's own
   * fields have been set to null.
   */
  private View btnFinalizarView;

  private View btnImprimirView;

  private View btnMinimizarTaximetroView;

  private View floatinBtnView;

  @UiThread
  public TaximetroActivity_ViewBinding(TaximetroActivity target) {
    // The window's decor view is used as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaximetroActivity_ViewBinding(final TaximetroActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent from the layout or the view is of another
    // type. The quoted text names the field in that failure message.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.tvSubTotal = Utils.findRequiredViewAsType(source, R.id.tv_sub_total, "field 'tvSubTotal'", TextView.class);
    target.tvHoraInicio = Utils.findRequiredViewAsType(source, R.id.tv_hora_inicio, "field 'tvHoraInicio'", TextView.class);
    target.tvHoraFin = Utils.findRequiredViewAsType(source, R.id.tv_hora_fin, "field 'tvHoraFin'", TextView.class);
    target.tvDistanciaRecorrida = Utils.findRequiredViewAsType(source, R.id.tv_distancia_recorrida, "field 'tvDistanciaRecorrida'", TextView.class);
    target.tvVelocidad = Utils.findRequiredViewAsType(source, R.id.tv_velocidad, "field 'tvVelocidad'", TextView.class);
    target.tvTiempo = Utils.findRequiredViewAsType(source, R.id.tv_tiempo, "field 'tvTiempo'", TextView.class);
    target.tvCosotoArranque = Utils.findRequiredViewAsType(source, R.id.tv_cosoto_arranque, "field 'tvCosotoArranque'", TextView.class);
    target.tvValorDistancia = Utils.findRequiredViewAsType(source, R.id.tv_valor_distancia, "field 'tvValorDistancia'", TextView.class);
    target.tvTiempoEspera = Utils.findRequiredViewAsType(source, R.id.tv_tiempo_espera, "field 'tvTiempoEspera'", TextView.class);
    target.tvCostoTiempo = Utils.findRequiredViewAsType(source, R.id.tv_costo_tiempo, "field 'tvCostoTiempo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_finalizar, "field 'btnFinalizar', method 'onClick', and method 'onViewClicked'");
    target.btnFinalizar = Utils.castView(view, R.id.btn_finalizar, "field 'btnFinalizar'", Button.class);
    btnFinalizarView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap runs the
    // handlers once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The order is fixed: onClick runs first, then the empty onViewClicked.
        target.onClick(p0);
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_imprimir, "field 'btnImprimir', method 'onClick', and method 'onViewClicked'");
    target.btnImprimir = Utils.castView(view, R.id.btn_imprimir, "field 'btnImprimir'", Button.class);
    btnImprimirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_minimizar_taximetro, "field 'btnMinimizarTaximetro', method 'onClick', and method 'onViewClicked'");
    target.btnMinimizarTaximetro = Utils.castView(view, R.id.btn_minimizar_taximetro, "field 'btnMinimizarTaximetro'", Button.class);
    btnMinimizarTaximetroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
        target.onViewClicked(p0);
      }
    });
    target.tvLogDistanciaTotal = Utils.findRequiredViewAsType(source, R.id.tv_log_distancia_total, "field 'tvLogDistanciaTotal'", TextView.class);
    target.tvLog = Utils.findRequiredViewAsType(source, R.id.tv_log, "field 'tvLog'", TextView.class);
    view = Utils.findRequiredView(source, R.id.floatin_btn, "field 'floatinBtn' and method 'onClick'");
    target.floatinBtn = Utils.castView(view, R.id.floatin_btn, "field 'floatinBtn'", FloatingActionButton.class);
    floatinBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The floating button uses the no-argument onClick overload, which takes no view.
        target.onClick();
      }
    });
    target.rowTiempoEspera = Utils.findRequiredViewAsType(source, R.id.row_tiempo_espera, "field 'rowTiempoEspera'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaximetroActivity target = this.target;
    // A second call to unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.tvSubTotal = null;
    target.tvHoraInicio = null;
    target.tvHoraFin = null;
    target.tvDistanciaRecorrida = null;
    target.tvVelocidad = null;
    target.tvTiempo = null;
    target.tvCosotoArranque = null;
    target.tvValorDistancia = null;
    target.tvTiempoEspera = null;
    target.tvCostoTiempo = null;
    target.btnFinalizar = null;
    target.btnImprimir = null;
    target.btnMinimizarTaximetro = null;
    target.tvLogDistanciaTotal = null;
    target.tvLog = null;
    target.floatinBtn = null;
    target.rowTiempoEspera = null;

    // Detaching each listener stops these views from keeping a reference to the activity through
    // the anonymous listeners.
    btnFinalizarView.setOnClickListener(null);
    btnFinalizarView = null;
    btnImprimirView.setOnClickListener(null);
    btnImprimirView = null;
    btnMinimizarTaximetroView.setOnClickListener(null);
    btnMinimizarTaximetroView = null;
    floatinBtnView.setOnClickListener(null);
    floatinBtnView = null;
  }
}
