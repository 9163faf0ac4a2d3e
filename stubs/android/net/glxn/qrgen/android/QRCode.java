// Stand-in for QRGen's Android QRCode (net.glxn.qrgen.android), which is not served here:
// QRCode.from(text).bitmap() draws the text's QR code, encoded by zxing core, as a black-on-white
// bitmap (125 x 125 pixels, the quiet zone included).
package net.glxn.qrgen.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class QRCode {
    private static final int LADO = 125;
    private final String texto;

    private QRCode(String texto) {
        this.texto = texto;
    }

    public static QRCode from(String texto) {
        return new QRCode(texto);
    }

    public Bitmap bitmap() {
        BitMatrix matriz;
        try {
            matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, LADO, LADO);
        } catch (WriterException e) {
            // A failed encoding throws IllegalArgumentException here, where QRGen throws its own
            // QRGenerationException.
            throw new IllegalArgumentException(e);
        }
        int ancho = matriz.getWidth();
        int alto = matriz.getHeight();
        int[] pixeles = new int[ancho * alto];
        for (int y = 0; y < alto; y++) {
            for (int x = 0; x < ancho; x++) {
                pixeles[y * ancho + x] = matriz.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        return bitmap;
    }
}
