/*
 * Finds the package-balance screen's list, no-data image and progress bar inside a given root and
 * stores them in the activity's fields; unbind nulls them again. The one-argument constructor
 * searches the window's decor view, so the layout must already be set. A missing or wrongly typed
 * view throws, and the quoted field name appears in the error message.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class SaldoPaquetesActivity_ViewBinding implements Unbinder {
  private SaldoPaquetesActivity target;

  @UiThread
  public SaldoPaquetesActivity_ViewBinding(SaldoPaquetesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaldoPaquetesActivity_ViewBinding(SaldoPaquetesActivity target, View source) {
    this.target = target;

    target.listRecorrido = Utils.findRequiredViewAsType(source, R.id.list_recorrido, "field 'listRecorrido'", ExpandableListView.class);
    target.imgSinDatos = Utils.findRequiredViewAsType(source, R.id.img_sin_datos, "field 'imgSinDatos'", ImageView.class);
    target.progressEspera = Utils.findRequiredViewAsType(source, R.id.progress_espera, "field 'progressEspera'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaldoPaquetesActivity target = this.target;
    // this.target is cleared just after this check, so any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listRecorrido = null;
    target.imgSinDatos = null;
    target.progressEspera = null;
  }
}
