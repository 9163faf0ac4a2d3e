/*
 * Looks up messagesContainer and btnAudioEmpresa under source and stores them in AudioEmpresa's
 * fields; unbind drops both, so the fragment keeps no views once its layout is gone.
 */
package com.solnevel.conductor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;

public class AudioEmpresa_ViewBinding implements Unbinder {
  private AudioEmpresa target;

  @UiThread
  public AudioEmpresa_ViewBinding(AudioEmpresa target, View source) {
    this.target = target;

    // A missing id, or a widget of another type, throws IllegalStateException, and its message
    // names the field given in the quoted text.
    target.messagesContainer = Utils.findRequiredViewAsType(source, R.id.messagesContainer, "field 'messagesContainer'", ListView.class);
    target.btnAudioEmpresa = Utils.findRequiredViewAsType(source, R.id.btnAudioEmpresa, "field 'btnAudioEmpresa'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioEmpresa target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messagesContainer = null;
    target.btnAudioEmpresa = null;
  }
}
