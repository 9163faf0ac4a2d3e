/*
 * Finds the payment-registration screen's views inside a given root and stores them in the
 * activity's fields. It also sends taps on four of those views to the activity's onViewClicked
 * handlers through debounced click listeners. The one-argument constructor searches the window's
 * decor view, so the content view must already be set. unbind undoes both steps by nulling every
 * field and detaching each listener, and it may run only once.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class RegistrarPagoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; a null value means the bindings are already cleared.
   */
  private RegistrarPagoActivity target;

  /**
   * These keep the clickable views so unbind can remove their listeners after the activity's own
   * fields are nulled.
   */
  private View viewBtnRegistrar;
  private View viewEtFechaPago;
  private View viewBtnArchivo;
  private View viewImgBtnFoto;

  @UiThread
  public RegistrarPagoActivity_ViewBinding(RegistrarPagoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistrarPagoActivity_ViewBinding(final RegistrarPagoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text only names the field in that error.
    target.spnEntidadFinanciera = Utils.findRequiredViewAsType(source, R.id.sp_entidad_financiera, "field 'spnEntidadFinanciera'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btn_registrar, "field 'btnRegistrar', method 'onViewClicked', and method 'onViewClicked'");
    target.btnRegistrar = Utils.castView(view, R.id.btn_registrar, "field 'btnRegistrar'", Button.class);
    viewBtnRegistrar = view;
    // Each accepted tap runs both handlers: first the no-argument one, then the one that receives
    // the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
        target.onViewClicked(p0);
      }
    });
    target.etNumeroTicket = Utils.findRequiredViewAsType(source, R.id.et_numero_ticket, "field 'etNumeroTicket'", EditText.class);
    target.etMontoPago = Utils.findRequiredViewAsType(source, R.id.et_monto_pago, "field 'etMontoPago'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_fecha_pago, "field 'etFechaPago' and method 'onViewClicked'");
    target.etFechaPago = Utils.castView(view, R.id.et_fecha_pago, "field 'etFechaPago'", EditText.class);
    viewEtFechaPago = view;
    // The date field, the file button and the photo button all call the same onViewClicked(View),
    // so the activity must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_archivo, "field 'btnArchivo' and method 'onViewClicked'");
    target.btnArchivo = Utils.castView(view, R.id.btn_archivo, "field 'btnArchivo'", Button.class);
    viewBtnArchivo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_foto, "field 'imgBtnFoto' and method 'onViewClicked'");
    target.imgBtnFoto = Utils.castView(view, R.id.img_btn_foto, "field 'imgBtnFoto'", ImageButton.class);
    viewImgBtnFoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgVaucher = Utils.findRequiredViewAsType(source, R.id.img_vaucher, "field 'imgVaucher'", ImageView.class);
    target.tvNumeroCuenta = Utils.findRequiredViewAsType(source, R.id.tv_numero_cuenta, "field 'tvNumeroCuenta'", TextView.class);
    target.trNumeroCuenta = Utils.findRequiredViewAsType(source, R.id.tr_numero_cuenta, "field 'trNumeroCuenta'", TableRow.class);
    target.tvDocumento = Utils.findRequiredViewAsType(source, R.id.tv_documento, "field 'tvDocumento'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistrarPagoActivity target = this.target;
    // this.target is cleared before the fields, so a second call finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spnEntidadFinanciera = null;
    target.btnRegistrar = null;
    target.etNumeroTicket = null;
    target.etMontoPago = null;
    target.etFechaPago = null;
    target.btnArchivo = null;
    target.imgBtnFoto = null;
    target.imgVaucher = null;
    target.tvNumeroCuenta = null;
    target.trNumeroCuenta = null;
    target.tvDocumento = null;

    // Listeners are removed through the kept views because the activity's fields were nulled
    // above; otherwise the anonymous listeners would keep referencing the activity.
    viewBtnRegistrar.setOnClickListener(null);
    viewBtnRegistrar = null;
    viewEtFechaPago.setOnClickListener(null);
    viewEtFechaPago = null;
    viewBtnArchivo.setOnClickListener(null);
    viewBtnArchivo = null;
    viewImgBtnFoto.setOnClickListener(null);
    viewImgBtnFoto = null;
  }
}
