/*
 * Displays one bulletin received as a DatosNotificacion parcelable: its subject, message and
 * image. It also shows an optional underlined link that opens the bulletin's URL in another app.
 * All content is set once in onCreate from the intent extras, and the exit button just finishes
 * the activity.
 */
package com.solnevel.conductor.vista;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.DatosNotificacion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DetalleBoletin extends AppCompatActivity {

    @BindView(R.id.imvFotoBoletin)
    ImageView imvFotoBoletin;
    @BindView(R.id.tvAsunto)
    TextView tvAsunto;
    @BindView(R.id.tvVerDetalle)
    TextView tvVerDetalle;
    /**
     * Set only from the "datosNotificacion" extra. When the intent has no extras the views are
     * left unfilled.
     */
    private DatosNotificacion datosNotificacion;
    @BindView(R.id.accion_salir)
    Button accionSalir;
    @BindView(R.id.tvMesaje)
    TextView tvMesaje;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_boletin);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            datosNotificacion = extras.getParcelable("datosNotificacion");
            tvAsunto.setText(datosNotificacion.getAsunto());
            tvMesaje.setText(datosNotificacion.getBoletin());
            // The link text comes from getVinculo, but both its visibility and its click target
            // depend on getUrl. A null or empty URL hides the link entirely.
            if (datosNotificacion.getUrl() != null && !datosNotificacion.getUrl().isEmpty()) {

                subrayarTextoConAcciones(datosNotificacion.getVinculo(), tvVerDetalle);
                tvVerDetalle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW lets the system pick an app for the URL. If no app can
                        // handle it, the exception is caught and the click does nothing.
                        try {
                            Uri url = Uri.parse(datosNotificacion.getUrl());
                            Intent i = new Intent(Intent.ACTION_VIEW, url);
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
            } else {
                tvVerDetalle.setVisibility(View.GONE);
            }
            cargarImagen(imvFotoBoletin, datosNotificacion.getImgBoletin(), this);
        }
    }

    /**
     * Underlines the whole text by spanning from 0 to its length, then puts it in the given
     * TextView.
     */
    public void subrayarTextoConAcciones(String mTextoAccion, TextView mTextoVer) {
        SpannableString content = new SpannableString(mTextoAccion);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mTextoVer.setText(content);
    }

    private void cargarImagen(final ImageView imageView, String url, Context context) {
        // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888. Disk
        // caching keeps the downloaded image for later displays.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The shared ImageLoader singleton is initialised with default settings on each call,
        // before the display request.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Once loading completes, the listener sets the loaded bitmap on the same ImageView it was
        // given.
        imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }
        });
    }

    @OnClick(R.id.accion_salir)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Utilidades().hideFloatingView(this);
    }
}
