/*
 * Binds the views of ListaSolicitudesActivity: the subtotal, time, distance, speed and charge
 * labels, the taximeter layout and its waiting-time row, and the logo, version and app labels. Two
 * views are also clickable. The taximeter button calls target.onViewClicked() and lyPublicidad
 * calls target.onClick(), both with no view argument, so each handler serves exactly one view.
 * unbind nulls every bound field and then detaches both listeners.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;
import com.solnevel.wigets.LayoutPublicitario;

public class ListaSolicitudesActivity_ViewBinding implements Unbinder {
  private ListaSolicitudesActivity target;

  /**
   * These hold the exact views the two listeners were attached to, so unbind can detach them after
   * the target's fields are nulled.
   */
  private View btnMostrarTaximetroClick;
  private View lyPublicidadClick;

  @UiThread
  public ListaSolicitudesActivity_ViewBinding(ListaSolicitudesActivity target) {
    // Binds against the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListaSolicitudesActivity_ViewBinding(final ListaSolicitudesActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required. A missing id, or a view of a different class, stops binding
    // with an error that names the field.
    target.tvSubTotal = Utils.findRequiredViewAsType(source, R.id.tv_subTotal, "field 'tvSubTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnMostrar_taximetro, "field 'btnMostrarTaximetro' and method 'onViewClicked'");
    target.btnMostrarTaximetro = Utils.castView(view, R.id.btnMostrar_taximetro, "field 'btnMostrarTaximetro'", Button.class);
    btnMostrarTaximetroClick = view;
    // Debounced, so a rapid double tap calls onViewClicked once. Unlike the login screen's
    // onClick(View), the handler gets no view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvHoraInicio = Utils.findRequiredViewAsType(source, R.id.tv_hora_inicio, "field 'tvHoraInicio'", TextView.class);
    target.tvHoraFin = Utils.findRequiredViewAsType(source, R.id.tv_hora_fin, "field 'tvHoraFin'", TextView.class);
    target.tvDistanciaRecorrida = Utils.findRequiredViewAsType(source, R.id.tv_distancia_recorrida, "field 'tvDistanciaRecorrida'", TextView.class);
    target.tvVelocidad = Utils.findRequiredViewAsType(source, R.id.tv_velocidad, "field 'tvVelocidad'", TextView.class);
    target.tvTiempo = Utils.findRequiredViewAsType(source, R.id.tv_tiempo, "field 'tvTiempo'", TextView.class);
    target.tvCosotoArranque = Utils.findRequiredViewAsType(source, R.id.tv_costo_arranque, "field 'tvCosotoArranque'", TextView.class);
    target.tvValorDistancia = Utils.findRequiredViewAsType(source, R.id.tv_valor_distancia, "field 'tvValorDistancia'", TextView.class);
    target.tvTiempoEspera = Utils.findRequiredViewAsType(source, R.id.tv_tiempo_espera, "field 'tvTiempoEspera'", TextView.class);
    target.tvValorTiempo = Utils.findRequiredViewAsType(source, R.id.tv_valor_tiempo, "field 'tvValorTiempo'", TextView.class);
    // lyTaximetro must be a LinearLayout in the layout, and each value label around it must be a
    // TextView, or its cast fails at bind time.
    target.lyTaximetro = Utils.findRequiredViewAsType(source, R.id.lyTaximetro, "field 'lyTaximetro'", LinearLayout.class);
    target.imgLogoKtaxi = Utils.findRequiredViewAsType(source, R.id.imgLogoKtaxi, "field 'imgLogoKtaxi'", ImageView.class);
    target.tvSinSolicitud = Utils.findRequiredViewAsType(source, R.id.tv_sin_solicitud, "field 'tvSinSolicitud'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lyPublicidad, "field 'lyPublicidad' and method 'onClick'");
    // The layout must declare lyPublicidad as LayoutPublicitario or the cast throws. Taps on it
    // reach target.onClick() with no arguments.
    target.lyPublicidad = Utils.castView(view, R.id.lyPublicidad, "field 'lyPublicidad'", LayoutPublicitario.class);
    lyPublicidadClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // rowTiempoEspera is cast to TableRow, so the layout must declare this id on a TableRow.
    target.rowTiempoEspera = Utils.findRequiredViewAsType(source, R.id.tr_tiempo_espera, "field 'rowTiempoEspera'", TableRow.class);
    target.txtLista = Utils.findRequiredViewAsType(source, R.id.txt_lista, "field 'txtLista'", TextView.class);
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txtVersionLista, "field 'txtVersion'", TextView.class);
    target.txtApp = Utils.findRequiredViewAsType(source, R.id.txt_nombre_app_semi_unidad_lvs, "field 'txtApp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListaSolicitudesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail with the exception above
    // instead of nulling fields twice.
    this.target = null;

    target.tvSubTotal = null;
    target.btnMostrarTaximetro = null;
    target.tvHoraInicio = null;
    target.tvHoraFin = null;
    target.tvDistanciaRecorrida = null;
    target.tvVelocidad = null;
    target.tvTiempo = null;
    target.tvCosotoArranque = null;
    target.tvValorDistancia = null;
    target.tvTiempoEspera = null;
    target.tvValorTiempo = null;
    target.lyTaximetro = null;
    target.imgLogoKtaxi = null;
    target.tvSinSolicitud = null;
    target.lyPublicidad = null;
    target.rowTiempoEspera = null;
    target.txtLista = null;
    target.txtVersion = null;
    target.txtApp = null;

    // Listeners are detached through the kept views, because the target's lyPublicidad and
    // btnMostrarTaximetro fields are already null at this point.
    btnMostrarTaximetroClick.setOnClickListener(null);
    btnMostrarTaximetroClick = null;
    lyPublicidadClick.setOnClickListener(null);
    lyPublicidadClick = null;
  }
}
