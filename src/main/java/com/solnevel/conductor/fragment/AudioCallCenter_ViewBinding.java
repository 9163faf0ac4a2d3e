/*
 * Fills AudioCallCenter's messagesContainer (a ListView) and btnAudioCallCenter (an ImageButton)
 * from an inflated view tree, and clears both in unbind. The constructor must run once the layout
 * holding both ids exists, and unbind must run exactly once after that.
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

public class AudioCallCenter_ViewBinding implements Unbinder {
  private AudioCallCenter target;

  @UiThread
  public AudioCallCenter_ViewBinding(AudioCallCenter target, View source) {
    this.target = target;

    target.messagesContainer = Utils.findRequiredViewAsType(source, R.id.messagesContainer, "field 'messagesContainer'", ListView.class);
    target.btnAudioCallCenter = Utils.findRequiredViewAsType(source, R.id.btnAudioCallCenter, "field 'btnAudioCallCenter'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioCallCenter target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messagesContainer = null;
    target.btnAudioCallCenter = null;
  }
}
