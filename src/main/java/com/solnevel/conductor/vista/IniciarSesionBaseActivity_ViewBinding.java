/*
 * Wires the login form of IniciarSesionBaseActivity: it fills the button, text and checkbox fields
 * from the layout. Clicks on all three buttons go to the single target.onClick(View), which
 * receives the tapped view so it can tell them apart. unbind nulls the fields first, then detaches
 * the three listeners through the views this binding kept.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class IniciarSesionBaseActivity_ViewBinding implements Unbinder {
  private IniciarSesionBaseActivity target;

  /**
   * These hold the exact views the listeners were set on, so unbind can detach them. The
   * forgotten-password button has no field on the target at all.
   */
  private View button2Click;
  private View btnAccederClick;
  private View btnOlvidemiClick;

  @UiThread
  public IniciarSesionBaseActivity_ViewBinding(IniciarSesionBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IniciarSesionBaseActivity_ViewBinding(final IniciarSesionBaseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button2, "field 'button2' and method 'onClick'");
    target.button2 = Utils.castView(view, R.id.button2, "field 'button2'", Button.class);
    button2Click = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread has
    // run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtUsuarioemail = Utils.findRequiredViewAsType(source, R.id.txtuarioLog, "field 'txtUsuarioemail'", EditText.class);
    target.txtclavUsuario = Utils.findRequiredViewAsType(source, R.id.txtContraniaLog, "field 'txtclavUsuario'", EditText.class);
    target.mostrarContrasenia = Utils.findRequiredViewAsType(source, R.id.mostrarContrasenia, "field 'mostrarContrasenia'", CheckBox.class);
    // tvEstadoInternet is bound as an EditText, so the view with this id in the layout must be an
    // EditText or the cast fails.
    target.tvEstadoInternet = Utils.findRequiredViewAsType(source, R.id.tv_estado_internet, "field 'tvEstadoInternet'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnAcceder, "field 'btnAcceder' and method 'onClick'");
    target.btnAcceder = Utils.castView(view, R.id.btnAcceder, "field 'btnAcceder'", Button.class);
    btnAccederClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only a listener is attached here; the activity gets no field for this button and sees it
    // only through onClick's view argument.
    view = Utils.findRequiredView(source, R.id.btnolvidemicontrasenia, "method 'onClick'");
    btnOlvidemiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IniciarSesionBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button2 = null;
    target.txtUsuarioemail = null;
    target.txtclavUsuario = null;
    target.mostrarContrasenia = null;
    target.tvEstadoInternet = null;
    target.btnAcceder = null;

    // Listeners are removed through the views kept in this binding, because the target's fields
    // were just set to null.
    button2Click.setOnClickListener(null);
    button2Click = null;
    btnAccederClick.setOnClickListener(null);
    btnAccederClick = null;
    btnOlvidemiClick.setOnClickListener(null);
    btnOlvidemiClick = null;
  }
}
