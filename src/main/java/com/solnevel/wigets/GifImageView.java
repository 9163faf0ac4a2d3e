/*
 * setGifImageUri picks the decoder by API level; on the older path it leaves a Movie and a zero
 * start time for onDraw, which draws the frame due since its first call and then invalidates
 * itself to draw again.
 */
package com.solnevel.wigets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * The full-screen ad's view for an animated GIF from a local file. From Android 9 on the frames
 * come from ImageDecoder (an AnimatedImageDrawable that runs itself); before, from Movie, drawn
 * frame by frame in onDraw.
 */
public class GifImageView extends ImageView {

    private static final String TAG = GifImageView.class.getName();

    private Movie movie;
    private long inicio;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageUri(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(uri.getPath())));
                setImageDrawable(gif);
                // An animated drawable stays still until started; a single-frame file comes back
                // as a plain drawable and is just shown.
                if (gif instanceof Animatable) {
                    ((Animatable) gif).start();
                }
            } catch (IOException e) {
                Log.e(TAG, "setGifImageUri: ", e);
            }
        } else {
            movie = Movie.decodeFile(uri.getPath());
            // Zero means not started yet: the next onDraw takes its own time as the start.
            inicio = 0;
            // Movie draws only on a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long ahora = SystemClock.uptimeMillis();
        if (inicio == 0) {
            inicio = ahora;
        }
        // A duration of 0 would make the modulo divide by zero; with 800 ms, 2000 ms after the
        // start gives frame time 400.
        int duracion = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((ahora - inicio) % duracion));
        // The smaller ratio fits the whole frame and keeps its shape: a 100x100 GIF in a 300x600
        // view scales by 3 and is shifted down 150 to centre it.
        float escala = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * escala) / 2, (getHeight() - movie.height() * escala) / 2);
        canvas.scale(escala, escala);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
