/*
 * Wires CuentasActivity's annotated fields to views in its layout and routes both month buttons to
 * its onClick. The one-argument constructor looks views up from the activity window's decor view.
 * unbind clears the fields and listeners and may be called only once.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class CuentasActivity_ViewBinding implements Unbinder {
    private CuentasActivity target;

    /**
     * The button views are kept so unbind can remove their click listeners.
     */
    private View btnAnteriorView;
    private View btnSiguienteView;

    @UiThread
    public CuentasActivity_ViewBinding(CuentasActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CuentasActivity_ViewBinding(final CuentasActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, so a renamed id fails at bind time
        // rather than later.
        view = Utils.findRequiredView(source, R.id.btn_anterior, "field 'btnAnterior' and method 'onClick'");
        target.btnAnterior = Utils.castView(view, R.id.btn_anterior, "field 'btnAnterior'", android.widget.ImageButton.class);
        btnAnteriorView = view;
        // The debouncing listener drops clicks that follow too quickly, so a rapid double tap does
        // not step two months.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvMesAnio = Utils.findRequiredViewAsType(source, R.id.tv_mes_anio, "field 'tvMesAnio'", android.widget.TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_siguiente, "field 'btnSiguiente' and method 'onClick'");
        target.btnSiguiente = Utils.castView(view, R.id.btn_siguiente, "field 'btnSiguiente'", android.widget.ImageButton.class);
        btnSiguienteView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTotalCuenta = Utils.findRequiredViewAsType(source, R.id.tv_total_cuenta, "field 'tvTotalCuenta'", android.widget.TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CuentasActivity target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnAnterior = null;
        target.tvMesAnio = null;
        target.btnSiguiente = null;
        target.tvTotalCuenta = null;

        btnAnteriorView.setOnClickListener(null);
        btnAnteriorView = null;
        btnSiguienteView.setOnClickListener(null);
        btnSiguienteView = null;
    }
}
