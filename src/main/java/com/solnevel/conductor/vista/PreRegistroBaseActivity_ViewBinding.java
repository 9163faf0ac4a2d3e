/*
 * Connects nineteen fields of PreRegistroBaseActivity to views of its layout and two buttons to
 * its click methods: the send button to onClick and btnHabCorreo to onViewClicked. Lookups fail
 * with an exception whose message names the field when an id is missing or a view has another
 * type. unbind reverses everything in one call and throws if it is called again.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.solnevel.conductor.R;
import com.solnevel.conductor.custom.SearchableSpinnerModificado;
import com.solnevel.conductor.extras.CustomSpinner;

public class PreRegistroBaseActivity_ViewBinding implements Unbinder {
  private PreRegistroBaseActivity target;

  /**
   * The send button's view, kept only so unbind can remove its click listener.
   */
  private View view7f0c016e;

  /**
   * btnHabCorreo's view, kept for the same reason.
   */
  private View view7f0c0087;

  @UiThread
  public PreRegistroBaseActivity_ViewBinding(PreRegistroBaseActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreRegistroBaseActivity_ViewBinding(final PreRegistroBaseActivity target, View source) {
    this.target = target;

    View view;
    target.etNombre = Utils.findRequiredViewAsType(source, R.id.et_nombre, "field 'etNombre'", EditText.class);
    target.etApellidos = Utils.findRequiredViewAsType(source, R.id.et_apellidos, "field 'etApellidos'", EditText.class);
    // findRequiredView plus castView, instead of one typed lookup, keeps the plain View so the
    // listener can be set on it and stored for unbind.
    view = Utils.findRequiredView(source, R.id.enviar_pre_registro, "field 'enviarPreRegistro' and method 'onClick'");
    target.enviarPreRegistro = Utils.castView(view, R.id.enviar_pre_registro, "field 'enviarPreRegistro'", Button.class);
    view7f0c016e = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a double tap within that window calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.etMotivo = Utils.findRequiredViewAsType(source, R.id.etMotivo, "field 'etMotivo'", EditText.class);
    target.etCelular = Utils.findRequiredViewAsType(source, R.id.et_celular, "field 'etCelular'", EditText.class);
    target.etCorreo = Utils.findRequiredViewAsType(source, R.id.et_correo, "field 'etCorreo'", EditText.class);
    target.etPais = Utils.findRequiredViewAsType(source, R.id.et_pais, "field 'etPais'", EditText.class);
    target.lyPais = Utils.findRequiredViewAsType(source, R.id.ly_pais, "field 'lyPais'", LinearLayout.class);
    target.etCiudad = Utils.findRequiredViewAsType(source, R.id.et_ciudad, "field 'etCiudad'", EditText.class);
    target.lyCiudad = Utils.findRequiredViewAsType(source, R.id.ly_ciudad, "field 'lyCiudad'", LinearLayout.class);
    target.lySpinerCiudad = Utils.findRequiredViewAsType(source, R.id.ly_spiner_ciudad, "field 'lySpinerCiudad'", LinearLayout.class);
    // ccp must be a CountryCodePicker, spPais and spCiudad SearchableSpinnerModificado, and
    // spCorreo a CustomSpinner; a layout view of another type at these ids stops binding.
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.etReferido = Utils.findRequiredViewAsType(source, R.id.et_referido, "field 'etReferido'", EditText.class);
    target.lyReferido = Utils.findRequiredViewAsType(source, R.id.ly_referido, "field 'lyReferido'", LinearLayout.class);
    target.spPais = Utils.findRequiredViewAsType(source, R.id.spPais, "field 'spPais'", SearchableSpinnerModificado.class);
    target.spCiudad = Utils.findRequiredViewAsType(source, R.id.spCiudad, "field 'spCiudad'", SearchableSpinnerModificado.class);
    target.spCorreo = Utils.findRequiredViewAsType(source, R.id.spCorreo, "field 'spCorreo'", CustomSpinner.class);
    view = Utils.findRequiredView(source, R.id.btnHabCorreo, "field 'btnHabCorreo' and method 'onViewClicked'");
    target.btnHabCorreo = Utils.castView(view, R.id.btnHabCorreo, "field 'btnHabCorreo'", Button.class);
    view7f0c0087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.chPregunta = Utils.findRequiredViewAsType(source, R.id.ch_pregunta, "field 'chPregunta'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreRegistroBaseActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of acting on
    // cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the views of its layout.
    target.etNombre = null;
    target.etApellidos = null;
    target.enviarPreRegistro = null;
    target.etMotivo = null;
    target.etCelular = null;
    target.etCorreo = null;
    target.etPais = null;
    target.lyPais = null;
    target.etCiudad = null;
    target.lyCiudad = null;
    target.lySpinerCiudad = null;
    target.ccp = null;
    target.etReferido = null;
    target.lyReferido = null;
    target.spPais = null;
    target.spCiudad = null;
    target.spCorreo = null;
    target.btnHabCorreo = null;
    target.chPregunta = null;

    // Removing the listeners stops a late click from reaching the activity through the captured
    // target.
    view7f0c016e.setOnClickListener(null);
    view7f0c016e = null;
    view7f0c0087.setOnClickListener(null);
    view7f0c0087 = null;
  }
}
