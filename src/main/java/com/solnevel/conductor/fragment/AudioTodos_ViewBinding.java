/*
 * Connects AudioTodos to the ListView messagesContainer and the ImageButton btnAudioTodos found
 * under source, and undoes this in unbind. Each binding object serves one bind and one unbind; a
 * second unbind throws.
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

public class AudioTodos_ViewBinding implements Unbinder {
  private AudioTodos target;

  @UiThread
  public AudioTodos_ViewBinding(AudioTodos target, View source) {
    this.target = target;

    target.messagesContainer = Utils.findRequiredViewAsType(source, R.id.messagesContainer, "field 'messagesContainer'", ListView.class);
    target.btnAudioTodos = Utils.findRequiredViewAsType(source, R.id.btnAudioTodos, "field 'btnAudioTodos'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and the field is nulled before the views are cleared, so the
    // binding stops holding the fragment.
    AudioTodos target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messagesContainer = null;
    target.btnAudioTodos = null;
  }
}
