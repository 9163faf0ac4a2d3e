/*
 * Wires R.id.btnActualizarNotificaciones to target.actualizarNotificaciones when it is built, and
 * unbind detaches it.
 */
package com.solnevel.conductor.boletines;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

/**
 * Binds the refresh button of NotificacionesFragment to actualizarNotificaciones.
 */
public class NotificacionesFragment_ViewBinding implements Unbinder {
  private NotificacionesFragment target;

  private View btnActualizarNotificacionesView;

  @UiThread
  public NotificacionesFragment_ViewBinding(final NotificacionesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when source has no view with this id; the string names the method in
    // that error.
    view = Utils.findRequiredView(source, R.id.btnActualizarNotificaciones, "method 'actualizarNotificaciones'");
    btnActualizarNotificacionesView = view;
    // The debouncing listener drops rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actualizarNotificaciones();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Clearing the listener and the view reference stops the button from calling into a fragment
    // that is gone.
    btnActualizarNotificacionesView.setOnClickListener(null);
    btnActualizarNotificacionesView = null;
  }
}
