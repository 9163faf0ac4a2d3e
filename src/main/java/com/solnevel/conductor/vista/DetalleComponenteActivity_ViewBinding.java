/*
 * Connects DetalleComponenteActivity's fields to its layout views: title and description text, an
 * image, an accept button, the marker image and the txtVerMapa text. Clicks on the marker and on
 * txtVerMapa go to the activity's onClick. Lookups start from the window's decor view unless a
 * source view is given, and unbind reverses everything once.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class DetalleComponenteActivity_ViewBinding implements Unbinder {
    private DetalleComponenteActivity target;

    /**
     * Holds the marker view so unbind can detach its listener.
     */
    private View view2131493267;
    /**
     * Holds the txtVerMapa view for the same reason.
     */
    private View view2131493869;

    @UiThread
    public DetalleComponenteActivity_ViewBinding(DetalleComponenteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetalleComponenteActivity_ViewBinding(final DetalleComponenteActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view is not of the stated class,
        // naming the field in the message.
        target.txtTitulo = Utils.findRequiredViewAsType(source, R.id.txtTitulo, "field 'txtTitulo'", android.widget.TextView.class);
        target.txtDescripcion = Utils.findRequiredViewAsType(source, R.id.txtDescripcion, "field 'txtDescripcion'", android.widget.TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", android.widget.ImageView.class);
        // btnAceptar gets no listener here; only the marker and txtVerMapa are routed to onClick.
        target.btnAceptar = Utils.findRequiredViewAsType(source, R.id.btnAceptar, "field 'btnAceptar'", android.widget.Button.class);
        view = Utils.findRequiredView(source, R.id.marker, "field 'marker' and method 'onClick'");
        target.marker = Utils.castView(view, R.id.marker, "field 'marker'", android.widget.ImageView.class);
        view2131493267 = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txtVerMapa, "field 'txtVerMapa' and method 'onClick'");
        target.txtVerMapa = Utils.castView(view, R.id.txtVerMapa, "field 'txtVerMapa'", android.widget.TextView.class);
        view2131493869 = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DetalleComponenteActivity target = this.target;
        // Calling unbind twice throws, since target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtTitulo = null;
        target.txtDescripcion = null;
        target.img = null;
        target.btnAceptar = null;
        target.marker = null;
        target.txtVerMapa = null;

        view2131493267.setOnClickListener(null);
        view2131493267 = null;
        view2131493869.setOnClickListener(null);
        view2131493869 = null;
    }
}
