package com.solnevel.wigets;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The full-screen ad's view for an animated GIF. For now it shows the file's first frame.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageUri(Uri uri) {
        setImageURI(uri);
    }
}
