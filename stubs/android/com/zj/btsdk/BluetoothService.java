// Stand-in for the Bluetooth receipt printer's SDK (com.zj.btsdk), a vendor jar that is not
// served here. The phone's own Bluetooth adapter answers isAvailable/isBTopen/getDevByMac; the
// printer itself is played here: connect() to any device links at once, and what the app asks to
// print is kept (getImpreso, getTextoImpreso) instead of being sent. Connection states go to the
// given Handler as the app reads them: what 1 = state change (arg1 2 connecting, 3 connected,
// 0 none), 5 = connection lost, 6 = unable to connect.
package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class BluetoothService {
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_CONNECTION_LOST = 5;
    public static final int MESSAGE_UNABLE_CONNECT = 6;
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final Handler handler;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final ByteArrayOutputStream impreso = new ByteArrayOutputStream();
    private final StringBuilder textoImpreso = new StringBuilder();
    private int estado = STATE_NONE;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
    }

    public boolean isAvailable() {
        return adapter != null;
    }

    public boolean isBTopen() {
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothDevice getDevByMac(String mac) {
        return adapter.getRemoteDevice(mac);
    }

    public synchronized void connect(BluetoothDevice device) {
        if (device == null) {
            handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
            return;
        }
        cambiarEstado(STATE_CONNECTING);
        cambiarEstado(STATE_CONNECTED);
    }

    public synchronized void stop() {
        cambiarEstado(STATE_NONE);
    }

    /** The printer goes away (switched off, out of range), as a tester may play it. */
    public synchronized void perderConexion() {
        estado = STATE_NONE;
        handler.obtainMessage(MESSAGE_CONNECTION_LOST).sendToTarget();
    }

    public synchronized int getState() {
        return estado;
    }

    /** Raw bytes (printer commands) for the printer; nothing reaches it without a link. */
    public synchronized void write(byte[] datos) {
        if (estado == STATE_CONNECTED) {
            impreso.write(datos, 0, datos.length);
        }
    }

    /** Text for the printer, in the given charset; nothing reaches it without a link. */
    public synchronized void sendMessage(String mensaje, String charset) {
        if (estado == STATE_CONNECTED) {
            try {
                write(mensaje.getBytes(charset));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
            textoImpreso.append(mensaje);
        }
    }

    /** Every byte the printer received. */
    public synchronized byte[] getImpreso() {
        return impreso.toByteArray();
    }

    /** The text the printer received (sendMessage), in order. */
    public synchronized String getTextoImpreso() {
        return textoImpreso.toString();
    }

    private void cambiarEstado(int nuevo) {
        estado = nuevo;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, nuevo, -1).sendToTarget();
    }
}
