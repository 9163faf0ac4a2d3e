/*
 * Shows one ad at a time in a strip and hides it again when the ad's time runs out.
 * cargarPublicidad picks the image source from the ad's tipo, shows the strip and schedules cerrar
 * after tiempo seconds. cerrar hides the strip and then tells the listener the ad has closed.
 * hide() cancels any pending cerrar, so hiding by hand never calls onClosePublicidad. The listener
 * and the last loaded ad are shared with the image's click handler.
 */
package com.solnevel.wigets;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solnevel.wigets.modelo.RespuestaPublicidad;

/**
 * A strip that shows an ad's image for the ad's time, then hides itself. A tap on the image hands
 * the ad to the listener (otraPantalla), which shows it whole.
 */
public class LayoutPublicitario extends FrameLayout {

    /**
     * The strip's only child: full width, with a height that follows the image because of
     * adjustViewBounds.
     */
    private final ImageView imagen;
    /**
     * The last ad accepted by cargarPublicidad; the click handler hands exactly this object to
     * otraPantalla.
     */
    private RespuestaPublicidad respuestaPublicidad;
    private TimeViewListener timeViewListener;

    /**
     * Posted with a delay by cargarPublicidad and removed by hide(), so at most one close is
     * pending at any time.
     */
    private final Runnable cerrar = new Runnable() {
        @Override
        public void run() {
            hide();
            if (timeViewListener != null) {
                timeViewListener.onClosePublicidad();
            }
        }
    };

    public LayoutPublicitario(Context context) {
        this(context, null);
    }

    public LayoutPublicitario(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A clickable strip takes the touches that land on it outside the image, instead of
        // letting them pass to the views beneath.
        setClickable(true);
        imagen = new ImageView(context);
        imagen.setAdjustViewBounds(true);
        imagen.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imagen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imagen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any ad has loaded, or with no listener set, does nothing.
                if (timeViewListener != null && respuestaPublicidad != null) {
                    timeViewListener.otraPantalla(respuestaPublicidad);
                }
            }
        });
    }

    public void hide() {
        // Without this a close still pending would later fire and call onClosePublicidad on a
        // strip that is already hidden.
        removeCallbacks(cerrar);
        setVisibility(GONE);
    }

    /**
     * Shows the ad: the image at its URL (tipo 2), the downloaded GIF (tipo 3) or the first frame
     * of the downloaded video (tipo 1), for getB().getTiempo() seconds.
     */
    public void cargarPublicidad(RespuestaPublicidad respuestaPublicidad) {
        // With no ad the call changes nothing: the previous ad, image, visibility and timer all
        // stay as they were.
        if (respuestaPublicidad.getB() == null) {
            return;
        }
        this.respuestaPublicidad = respuestaPublicidad;
        RespuestaPublicidad.B anuncio = respuestaPublicidad.getB();
        // Clears the previous ad's picture, so it does not linger while the new one loads or when
        // a tipo 1 ad has no local file.
        imagen.setImageDrawable(null);
        if (anuncio.getTipo() == 1) {
            // A video with no downloaded file leaves the image empty, but the strip is still shown
            // for its time.
            if (respuestaPublicidad.getRutaRecurso() != null) {
                imagen.setImageBitmap(ThumbnailUtils.createVideoThumbnail(respuestaPublicidad.getRutaRecurso(),
                        MediaStore.Images.Thumbnails.MINI_KIND));
            }
        } else {
            // Only tipo 3 with a local file reads from disk; tipo 2, any other tipo, and a GIF not
            // yet downloaded all load recurso from the network.
            String uri = anuncio.getTipo() == 3 && respuestaPublicidad.getRutaRecurso() != null
                    ? "file://" + respuestaPublicidad.getRutaRecurso() : anuncio.getRecurso();
            ImageLoader loader = ImageLoader.getInstance();
            // Initialises the shared loader with the default configuration only if nothing else in
            // the app has done so.
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
            }
            loader.displayImage(uri, imagen);
        }
        setVisibility(VISIBLE);
        // Cancels the timer of an earlier ad so it cannot close this one early; tiempo 5 gives a
        // close after 5000 ms, computed in long.
        removeCallbacks(cerrar);
        postDelayed(cerrar, anuncio.getTiempo() * 1000L);
    }

    public void setTimeViewListener(TimeViewListener timeViewListener) {
        this.timeViewListener = timeViewListener;
    }

    public interface TimeViewListener {
        void otraPantalla(RespuestaPublicidad respuestaPublicidad);

        void onClosePublicidad();
    }
}
