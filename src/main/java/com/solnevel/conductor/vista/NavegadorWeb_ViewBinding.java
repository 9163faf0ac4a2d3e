/*
 * Finds the WebView with id web_view_info under the given root and stores it in
 * NavegadorWeb.webViewInfo, using the activity's decor view when no root is given. unbind nulls
 * the field, and a second unbind throws IllegalStateException.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class NavegadorWeb_ViewBinding implements Unbinder {
  private NavegadorWeb target;

  @UiThread
  public NavegadorWeb_ViewBinding(NavegadorWeb target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NavegadorWeb_ViewBinding(NavegadorWeb target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a WebView.
    target.webViewInfo = Utils.findRequiredViewAsType(source, R.id.web_view_info, "field 'webViewInfo'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavegadorWeb target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewInfo = null;
  }
}
