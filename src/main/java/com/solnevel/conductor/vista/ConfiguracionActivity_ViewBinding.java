/*
 * Binds the settings screen's radio groups, radio buttons, check boxes and push layout to
 * ConfiguracionActivity fields and releases them on unbind. Each lookup under the root view, which
 * is the window's decor view for the one-argument constructor, throws if the id is missing or the
 * view has another type, so the layout must carry every id below. Buttons are bound next to their
 * groups, so the activity can work either with a group's checked id or with a single button.
 * unbind nulls the same fields and throws if the target was already cleared.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class ConfiguracionActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means this binding is spent.
   */
  private ConfiguracionActivity target;

  @UiThread
  public ConfiguracionActivity_ViewBinding(ConfiguracionActivity target) {
    // Delegates with the decor view, so setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfiguracionActivity_ViewBinding(ConfiguracionActivity target, View source) {
    this.target = target;

    // RadioGroup fields let the activity read or set the checked button id of a whole group in one
    // call.
    target.rgMapa = Utils.findRequiredViewAsType(source, R.id.rg_mapa, "field 'rgMapa'", RadioGroup.class);
    // Although named with a chk prefix, these three fields are bound as RadioButton, so the views
    // behind these ids must be RadioButtons or subclasses; a plain CheckBox would fail the type
    // check.
    target.chkSolicitudesNormales = Utils.findRequiredViewAsType(source, R.id.chk_solicitudes_normales, "field 'chkSolicitudesNormales'", RadioButton.class);
    target.chkSolicitudesPedidos = Utils.findRequiredViewAsType(source, R.id.chk_solicitudes_pedidos, "field 'chkSolicitudesPedidos'", RadioButton.class);
    target.chkSolicitudesQuiosco = Utils.findRequiredViewAsType(source, R.id.chk_solicitudes_quiosco, "field 'chkSolicitudesQuiosco'", RadioButton.class);
    target.rbMapaOsm = Utils.findRequiredViewAsType(source, R.id.rb_mapa_osm, "field 'rbMapaOsm'", RadioButton.class);
    target.rbMapaMapbox = Utils.findRequiredViewAsType(source, R.id.rb_mapa_mapbox, "field 'rbMapaMapbox'", RadioButton.class);
    target.rbVozActiva = Utils.findRequiredViewAsType(source, R.id.rb_voz_activa, "field 'rbVozActiva'", RadioButton.class);
    target.rbVozDesactiva = Utils.findRequiredViewAsType(source, R.id.rb_voz_desactiva, "field 'rbVozDesactiva'", RadioButton.class);
    target.rgVoz = Utils.findRequiredViewAsType(source, R.id.rg_voz, "field 'rgVoz'", RadioGroup.class);
    target.rbPantallaActiva = Utils.findRequiredViewAsType(source, R.id.rb_pantalla_activa, "field 'rbPantallaActiva'", RadioButton.class);
    target.rbPantallaDesactiva = Utils.findRequiredViewAsType(source, R.id.rb_pantalla_desactiva, "field 'rbPantallaDesactiva'", RadioButton.class);
    target.rgPantalla = Utils.findRequiredViewAsType(source, R.id.rg_pantalla, "field 'rgPantalla'", RadioGroup.class);
    target.rbOrientacionPositiva = Utils.findRequiredViewAsType(source, R.id.rb_orientacion_positiva, "field 'rbOrientacionPositiva'", RadioButton.class);
    target.rbOrientacionNegativa = Utils.findRequiredViewAsType(source, R.id.rb_orientacion_negativa, "field 'rbOrientacionNegativa'", RadioButton.class);
    target.rgOrientacion = Utils.findRequiredViewAsType(source, R.id.rg_orientacion, "field 'rgOrientacion'", RadioGroup.class);
    target.rbCfgMapaNormal = Utils.findRequiredViewAsType(source, R.id.rb_cfg_mapa_normal, "field 'rbCfgMapaNormal'", RadioButton.class);
    target.rbMapaAutomatica = Utils.findRequiredViewAsType(source, R.id.rb_mapa_automatica, "field 'rbMapaAutomatica'", RadioButton.class);
    target.rgConfiguracionMapa = Utils.findRequiredViewAsType(source, R.id.rg_configuracion_mapa, "field 'rgConfiguracionMapa'", RadioGroup.class);
    target.rbAutomatico = Utils.findRequiredViewAsType(source, R.id.rb_automatico, "field 'rbAutomatico'", RadioButton.class);
    target.rbNoReproducir = Utils.findRequiredViewAsType(source, R.id.rb_no_reproducir, "field 'rbNoReproducir'", RadioButton.class);
    target.rgAudioAutomatico = Utils.findRequiredViewAsType(source, R.id.rg_audio_automatico, "field 'rgAudioAutomatico'", RadioGroup.class);
    target.rbTaximetroActivo = Utils.findRequiredViewAsType(source, R.id.rb_taximetro_activo, "field 'rbTaximetroActivo'", RadioButton.class);
    target.rbTaximetroDesactivo = Utils.findRequiredViewAsType(source, R.id.rb_taximetro_desactivo, "field 'rbTaximetroDesactivo'", RadioButton.class);
    target.rgMostrarTaximetro = Utils.findRequiredViewAsType(source, R.id.rg_mostrar_taximetro, "field 'rgMostrarTaximetro'", RadioGroup.class);
    target.rbMapaNocturnos = Utils.findRequiredViewAsType(source, R.id.rb_mapa_nocturnos, "field 'rbMapaNocturnos'", RadioButton.class);
    target.rbMostrarBoton = Utils.findRequiredViewAsType(source, R.id.rb_mostrar_boton, "field 'rbMostrarBoton'", RadioButton.class);
    target.rbOcultarBoton = Utils.findRequiredViewAsType(source, R.id.rb_ocultar_boton, "field 'rbOcultarBoton'", RadioButton.class);
    target.rgBotonFlotante = Utils.findRequiredViewAsType(source, R.id.rg_boton_flotante, "field 'rgBotonFlotante'", RadioGroup.class);
    target.rbSilenciarLlamada = Utils.findRequiredViewAsType(source, R.id.rb_silenciar_llamada, "field 'rbSilenciarLlamada'", RadioButton.class);
    target.rbNoSilenciarLlamada = Utils.findRequiredViewAsType(source, R.id.rb_no_silenciar_llamada, "field 'rbNoSilenciarLlamada'", RadioButton.class);
    target.rgSilenciarEnLlamada = Utils.findRequiredViewAsType(source, R.id.rg_silenciar_en_llamada, "field 'rgSilenciarEnLlamada'", RadioGroup.class);
    target.rbPushActivar = Utils.findRequiredViewAsType(source, R.id.rb_push_activar, "field 'rbPushActivar'", RadioButton.class);
    target.rbPushDesactivar = Utils.findRequiredViewAsType(source, R.id.rb_push_desactivar, "field 'rbPushDesactivar'", RadioButton.class);
    target.rgPushDefecto = Utils.findRequiredViewAsType(source, R.id.rg_push_defecto, "field 'rgPushDefecto'", RadioGroup.class);
    // lyPush is a LinearLayout container, so changing its visibility shows or hides every view
    // inside it together.
    target.lyPush = Utils.findRequiredViewAsType(source, R.id.ly_push, "field 'lyPush'", LinearLayout.class);
    // Despite its rg prefix, rgMapaGoogle is bound as a RadioButton, not a RadioGroup, so code
    // using it must treat it as a single button.
    target.rgMapaGoogle = Utils.findRequiredViewAsType(source, R.id.rg_mapa_google, "field 'rgMapaGoogle'", RadioButton.class);
    // These three fields are the only ones bound as CheckBox; a view of any other type under these
    // ids makes the constructor throw.
    target.ch14Osm = Utils.findRequiredViewAsType(source, R.id.ch_14_osm, "field 'ch14Osm'", CheckBox.class);
    target.ch16Osm = Utils.findRequiredViewAsType(source, R.id.ch_16_osm, "field 'ch16Osm'", CheckBox.class);
    target.ch18Osm = Utils.findRequiredViewAsType(source, R.id.ch_18_osm, "field 'ch18Osm'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfiguracionActivity target = this.target;
    // Guarding on target makes a second unbind throw rather than pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding is marked spent before the fields are nulled.
    this.target = null;

    // Every field set in the constructor is nulled here; a field added to one list must be added
    // to the other, or the activity keeps a reference to the old view.
    target.rgMapa = null;
    target.chkSolicitudesNormales = null;
    target.chkSolicitudesPedidos = null;
    target.chkSolicitudesQuiosco = null;
    target.rbMapaOsm = null;
    target.rbMapaMapbox = null;
    target.rbVozActiva = null;
    target.rbVozDesactiva = null;
    target.rgVoz = null;
    target.rbPantallaActiva = null;
    target.rbPantallaDesactiva = null;
    target.rgPantalla = null;
    target.rbOrientacionPositiva = null;
    target.rbOrientacionNegativa = null;
    target.rgOrientacion = null;
    target.rbCfgMapaNormal = null;
    target.rbMapaAutomatica = null;
    target.rgConfiguracionMapa = null;
    target.rbAutomatico = null;
    target.rbNoReproducir = null;
    target.rgAudioAutomatico = null;
    target.rbTaximetroActivo = null;
    target.rbTaximetroDesactivo = null;
    target.rgMostrarTaximetro = null;
    target.rbMapaNocturnos = null;
    target.rbMostrarBoton = null;
    target.rbOcultarBoton = null;
    target.rgBotonFlotante = null;
    target.rbSilenciarLlamada = null;
    target.rbNoSilenciarLlamada = null;
    target.rgSilenciarEnLlamada = null;
    target.rbPushActivar = null;
    target.rbPushDesactivar = null;
    target.rgPushDefecto = null;
    target.lyPush = null;
    target.rgMapaGoogle = null;
    target.ch14Osm = null;
    target.ch16Osm = null;
    // After this last assignment the activity holds no view that this binding set.
    target.ch18Osm = null;
  }
}
