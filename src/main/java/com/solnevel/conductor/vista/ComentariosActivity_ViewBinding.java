/*
 * Attaches ComentariosActivity's list, pull-to-refresh layout, empty-data label, profile image,
 * name and date views by resource id, and detaches them on unbind. All six lookups run in the
 * constructor under the given root, which defaults to the window's decor view, so the content
 * layout must be set first.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.solnevel.conductor.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ComentariosActivity_ViewBinding implements Unbinder {
  private ComentariosActivity target;

  @UiThread
  public ComentariosActivity_ViewBinding(ComentariosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComentariosActivity_ViewBinding(ComentariosActivity target, View source) {
    this.target = target;

    // The field name differs from the resource id my_recycler_view; the description string only
    // names the field in the exception thrown when the lookup or type check fails.
    target.myRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'myRecyclerView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipyRefreshLayout.class);
    target.tvSinDatos = Utils.findRequiredViewAsType(source, R.id.tv_sin_datos, "field 'tvSinDatos'", TextView.class);
    target.perfilDefault = Utils.findRequiredViewAsType(source, R.id.perfil_default, "field 'perfilDefault'", CircularImageView.class);
    target.tvNameConductor = Utils.findRequiredViewAsType(source, R.id.tv_name_conductor, "field 'tvNameConductor'", TextView.class);
    target.tvFecha = Utils.findRequiredViewAsType(source, R.id.tv_fecha, "field 'tvFecha'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComentariosActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myRecyclerView = null;
    target.swipeRefresh = null;
    target.tvSinDatos = null;
    target.perfilDefault = null;
    target.tvNameConductor = null;
    target.tvFecha = null;
  }
}
