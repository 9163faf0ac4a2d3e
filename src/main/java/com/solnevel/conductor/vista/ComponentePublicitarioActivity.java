/*
 * Shows a full-screen ad received as a RespuestaPublicidad parcel in the launching intent and
 * controls when it may be dismissed. onCreate binds the views and passes the parcel to
 * cargarPublicidad, which picks video, image or GIF by the nested tipo value and then either shows
 * the close button at once or starts a countdown through tiempoBoton. The isAtras flag, set
 * wherever the close button appears, gates the back key in onKeyDown. onPause and onResume save
 * and restore the video position, and onDestroy cancels a pending countdown.
 */
package com.solnevel.conductor.vista;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.wigets.GifImageView;
import com.solnevel.wigets.modelo.RespuestaPublicidad;

public class ComponentePublicitarioActivity extends AppCompatActivity {

    private static final String TAG = ComponentePublicitarioActivity.class.getCanonicalName();
    @BindView(R.id.imb_close)
    ImageButton imbClose;
    @BindView(R.id.img_publicidad)
    ImageView imgPublicidad;
    @BindView(R.id.video_view_publicidad)
    VideoView videoViewPublicidad;

    @BindView(R.id.fgm_video)
    FrameLayout fgmVideo;
    @BindView(R.id.gif_image_view)
    GifImageView gifImageView;

    /**
     * Stays false until the close button is revealed; while false, back presses are swallowed.
     */
    public boolean isAtras;
    /**
     * Video position in milliseconds saved in onPause; 0 means nothing to restore, so a pause at
     * position 0 looks the same as no pause.
     */
    private int stopPosition;
    /**
     * Kept so onDestroy can cancel a countdown that is still running when the activity goes away.
     */
    private CountDownTimer temporizador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_componente_publicitario);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            RespuestaPublicidad respuestaPublicidad = extras.getParcelable("respuestaPublicitaria");
            cargarPublicidad(respuestaPublicidad);
        } else {
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video records its position, so image and GIF modes leave stopPosition at
        // 0 and onResume does nothing for them.
        if (videoViewPublicidad.isPlaying()) {
            stopPosition = videoViewPublicidad.getCurrentPosition(); //stopPosition is an int
            videoViewPublicidad.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utilidades utilidades = new Utilidades();
        utilidades.hideFloatingView(this);

        Log.d(TAG, "onResume called");
        if (stopPosition != 0) {
            videoViewPublicidad.seekTo(stopPosition);
            videoViewPublicidad.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (temporizador != null) {
            temporizador.cancel();
        }
    }

    @OnClick(R.id.imb_close)
    public void onClick() {
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every case: it finishes only once isAtras is true and otherwise does
        // nothing, so the ad cannot be left early with the back key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(isAtras) {
                    finish();
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void cargarPublicidad(RespuestaPublicidad respuestaPublicitaria){
        // A null response or one without its nested object shows nothing and starts no timer.
        if (respuestaPublicitaria != null && respuestaPublicitaria.getB() != null){
            // tipo 1 plays a local video file, 2 loads an image from the nested object's recurso
            // string, 3 shows a local GIF file; any other value hides nothing and shows no media
            // but still applies the timer rules below.
            switch (respuestaPublicitaria.getB().getTipo()){
                case 1:
                    imgPublicidad.setVisibility(View.GONE);
                    gifImageView.setVisibility(View.GONE);
                    if (respuestaPublicitaria.getRutaRecurso() == null || respuestaPublicitaria.getRutaRecurso().isEmpty()){
                        finish();
                        break;
                    }
                    // getRutaRecurso holds a filesystem path, so it is given the file: scheme; for
                    // example /x/ad.mp4 becomes file:/x/ad.mp4.
                    cargarVideo(Uri.parse("file:" + respuestaPublicitaria.getRutaRecurso()));
                    break;
                case 2:
                    gifImageView.setVisibility(View.GONE);
                    fgmVideo.setVisibility(View.GONE);
                    videoViewPublicidad.setVisibility(View.GONE);
                    if (respuestaPublicitaria.getB().getRecurso() == null || respuestaPublicitaria.getB().getRecurso().isEmpty()){
                        finish();
                        break;
                    }
                    cargarImagen(respuestaPublicitaria.getB().getRecurso());
                    break;
                case 3:
                    imgPublicidad.setVisibility(View.GONE);
                    gifImageView.setVisibility(View.VISIBLE);
                    fgmVideo.setVisibility(View.GONE);
                    if (respuestaPublicitaria.getRutaRecurso() == null || respuestaPublicitaria.getRutaRecurso().isEmpty()){
                        finish();
                        break;
                    }
                    cargarGIF(Uri.parse("file:" + respuestaPublicitaria.getRutaRecurso()));
                    break;
            }
            // A tiempo of 0 or less leaves the close button as the layout sets it and isAtras
            // false. cerrado 3 enables closing at once; other values wait tiempo seconds first.
            if(respuestaPublicitaria.getB().getTiempo() > 0){
                if(respuestaPublicitaria.getB().getCerrado() == 3){
                    imbClose.setVisibility(View.VISIBLE);
                    isAtras = true;
                }else {
                    tiempoBoton(respuestaPublicitaria.getB().getTiempo(), respuestaPublicitaria.getB().getCerrado());
                }
            }
        }
    }

    public void cargarVideo(Uri uri){

        Log.e(TAG, "cargarVideo: " + uri.getPath());
        try {
            videoViewPublicidad.setVisibility(View.VISIBLE);
            videoViewPublicidad.setVideoURI(uri);
            videoViewPublicidad.requestFocus();
            videoViewPublicidad.start();
            // Looping is turned on once the player is prepared, so the ad repeats until the screen
            // closes.
            videoViewPublicidad.setOnPreparedListener(new  MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void cargarImagen(String urlImagen){
        imgPublicidad.setVisibility(View.VISIBLE);
        Utilidades utilidades = new Utilidades();
        utilidades.cargarImagenPublicitaria(imgPublicidad, urlImagen, this, null);

    }

    public void cargarGIF(Uri uri){
        gifImageView.setGifImageUri(uri);
        gifImageView.setVisibility(View.VISIBLE);
    }

    public void tiempoBoton(int tiempo, final int cerrado){
        // Duration is tiempo times 1000 in int arithmetic; tiempo 5 gives a 5000 ms countdown
        // whose 1000 ms ticks do nothing, so only onFinish has an effect.
        temporizador = new CountDownTimer(tiempo * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // cerrado 1 reveals the close button and allows back, 2 closes the ad by itself,
                // and any other value leaves the screen as it is.
                switch (cerrado){
                    case 1:
                        imbClose.setVisibility(View.VISIBLE);
                        isAtras = true;
                        break;
                    case 2:
                        finish();
                        break;
                }
            }
        }.start();
    }

}
