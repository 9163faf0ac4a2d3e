/*
 * Reads the image twice through the content resolver: first only its bounds, to choose a
 * power-of-two sample size, then its pixels at that size. orientacion opens it a third time for
 * EXIF, and girar rotates the bitmap when EXIF asks for 90, 180 or 270 degrees, replacing the
 * decoded one.
 */
package com.solnevel.conductor.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a photo (a gallery content URI or a file: URI) scaled down to fit MAX_LADO, and turned
 * upright as its EXIF orientation says.
 */
public class TratarImagenesGiro {

    private static final int MAX_LADO = 1024;

    public Bitmap handleSamplingAndRotationBitmap(Context context, Uri imagen) throws IOException {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        // Bounds only: no pixels are allocated, and only outWidth and outHeight are filled.
        opciones.inJustDecodeBounds = true;
        try (InputStream entrada = context.getContentResolver().openInputStream(imagen)) {
            BitmapFactory.decodeStream(entrada, null, opciones);
        }
        opciones.inSampleSize = 1;
        // Doubles the sample while halving again would still leave a side at least MAX_LADO. For
        // 4000×3000, 4000/2 = 2000 ≥ 1024 gives 2, then 4000/4 = 1000 < 1024 stops, so the decode
        // is 2000×1500; for larger images the longer side ends between MAX_LADO and twice it.
        while (opciones.outWidth / (opciones.inSampleSize * 2) >= MAX_LADO
                || opciones.outHeight / (opciones.inSampleSize * 2) >= MAX_LADO) {
            opciones.inSampleSize *= 2;
        }
        opciones.inJustDecodeBounds = false;
        Bitmap bitmap;
        // A fresh stream is opened because the bounds pass consumed the first.
        try (InputStream entrada = context.getContentResolver().openInputStream(imagen)) {
            bitmap = BitmapFactory.decodeStream(entrada, null, opciones);
        }
        // decodeStream returns null for data it cannot decode; that becomes an IOException, so
        // callers handle one failure type.
        if (bitmap == null) {
            throw new IOException("No es una imagen: " + imagen);
        }
        return girar(bitmap, orientacion(context, imagen));
    }

    private int orientacion(Context context, Uri imagen) throws IOException {
        ExifInterface exif;
        // From API 24 ExifInterface reads a stream, so any URI works; before that only file: URIs
        // give a path to read, and other schemes are treated as upright.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try (InputStream entrada = context.getContentResolver().openInputStream(imagen)) {
                exif = new ExifInterface(entrada);
            }
        } else if ("file".equals(imagen.getScheme())) {
            exif = new ExifInterface(imagen.getPath());
        } else {
            return ExifInterface.ORIENTATION_NORMAL;
        }
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    private Bitmap girar(Bitmap bitmap, int orientacion) {
        int grados;
        switch (orientacion) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                grados = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                grados = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                grados = 270;
                break;
            default:
                // Normal, unknown and mirrored orientations return the bitmap untouched.
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(grados);
        Bitmap girado = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The decoded bitmap is freed at once, so only the rotated copy stays alive.
        bitmap.recycle();
        return girado;
    }
}
