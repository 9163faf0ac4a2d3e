/*
 * Connects MapaSaldoKtaxi's five bound fields to the views found under a root view. Clicks on each
 * of these views go to onViewClicked, and the views are kept so unbind can detach them later. The
 * one-argument constructor uses the activity window's decor view as root. unbind clears the fields
 * and listeners, and it throws if called a second time.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class MapaSaldoKtaxi_ViewBinding implements Unbinder {
  private MapaSaldoKtaxi target;

  private View btnComprarView;

  private View btnWazeView;

  private View imgBtnLocationView;

  private View imbZoomMasView;

  private View imbZoomMenosView;

  @UiThread
  public MapaSaldoKtaxi_ViewBinding(MapaSaldoKtaxi target) {
    // The decor view is the root, so the ids must exist in the layout the activity has already
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapaSaldoKtaxi_ViewBinding(final MapaSaldoKtaxi target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. The text names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_comprar, "field 'btnComprar' and method 'onViewClicked'");
    target.btnComprar = Utils.castView(view, R.id.btn_comprar, "field 'btnComprar'", Button.class);
    btnComprarView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap does not run onViewClicked
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_waze, "field 'btnWaze' and method 'onViewClicked'");
    target.btnWaze = Utils.castView(view, R.id.btn_waze, "field 'btnWaze'", ImageButton.class);
    btnWazeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_location, "field 'imgBtnLocation' and method 'onViewClicked'");
    target.imgBtnLocation = Utils.castView(view, R.id.img_btn_location, "field 'imgBtnLocation'", ImageButton.class);
    imgBtnLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_zoom_mas, "field 'imbZoomMas' and method 'onViewClicked'");
    target.imbZoomMas = Utils.castView(view, R.id.imb_zoom_mas, "field 'imbZoomMas'", ImageButton.class);
    imbZoomMasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_zoom_menos, "field 'imbZoomMenos' and method 'onViewClicked'");
    target.imbZoomMenos = Utils.castView(view, R.id.imb_zoom_menos, "field 'imbZoomMenos'", ImageButton.class);
    imbZoomMenosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapaSaldoKtaxi target = this.target;
    // A null target marks the bindings as cleared, which turns a second unbind into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnComprar = null;
    target.btnWaze = null;
    target.imgBtnLocation = null;
    target.imbZoomMas = null;
    target.imbZoomMenos = null;

    // Removing the listeners stops the views from calling back into the activity after unbind.
    btnComprarView.setOnClickListener(null);
    btnComprarView = null;
    btnWazeView.setOnClickListener(null);
    btnWazeView = null;
    imgBtnLocationView.setOnClickListener(null);
    imgBtnLocationView = null;
    imbZoomMasView.setOnClickListener(null);
    imbZoomMasView = null;
    imbZoomMenosView.setOnClickListener(null);
    imbZoomMenosView = null;
  }
}
