/*
 * Wires ComponentePublicitarioActivity's GIF, image, video, close-button and video-frame fields to
 * their views and routes taps on the close button to the activity's onClick, which finishes it.
 * The constructor needs the content layout already inflated; unbind clears the fields and removes
 * the listener, and may run only once.
 */
package com.solnevel.conductor.vista;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevel.conductor.R;
import com.solnevel.wigets.GifImageView;

public class ComponentePublicitarioActivity_ViewBinding implements Unbinder {
  private ComponentePublicitarioActivity target;

  /**
   * Kept only so unbind can detach the listener; the activity's imbClose field holds the same view
   * cast to ImageButton.
   */
  private View viewImbClose;

  @UiThread
  public ComponentePublicitarioActivity_ViewBinding(ComponentePublicitarioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComponentePublicitarioActivity_ViewBinding(final ComponentePublicitarioActivity target,
      View source) {
    this.target = target;

    View view;
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.gif_image_view, "field 'gifImageView'", GifImageView.class);
    target.imgPublicidad = Utils.findRequiredViewAsType(source, R.id.img_publicidad, "field 'imgPublicidad'", ImageView.class);
    target.videoViewPublicidad = Utils.findRequiredViewAsType(source, R.id.video_view_publicidad, "field 'videoViewPublicidad'", VideoView.class);
    // Fetched untyped first because the one view serves both the field and the listener; castView
    // then checks that it is an ImageButton.
    view = Utils.findRequiredView(source, R.id.imb_close, "field 'imbClose' and method 'onClick'");
    target.imbClose = Utils.castView(view, R.id.imb_close, "field 'imbClose'", ImageButton.class);
    viewImbClose = view;
    // DebouncingOnClickListener ignores further taps until the main thread has handled the first,
    // so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.fgmVideo = Utils.findRequiredViewAsType(source, R.id.fgm_video, "field 'fgmVideo'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComponentePublicitarioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gifImageView = null;
    target.imgPublicidad = null;
    target.videoViewPublicidad = null;
    target.imbClose = null;
    target.fgmVideo = null;

    // The listener captures the activity, so removing it drops that reference from the view as
    // well.
    viewImbClose.setOnClickListener(null);
    viewImbClose = null;
  }
}
