/*
 * Acts as a one-client line-based JSON server for tests. A daemon thread accepts the app's
 * connection, opens the writer that enviar uses, and adds every line the app sends to recibidos.
 * The test thread reads recibidos through ultimo, esperar and olvidar, each under the same lock as
 * the reader thread. esperar and enviar run the main looper through Esperar while they wait.
 */
package com.solnevel.conductor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A test's own dispatch server: a local ServerSocket that records the events the app sends
 * (one JSON object a line) and sends the test's events back.
 */
public class DespachoFalso implements Closeable {

    /**
     * Port 0 lets the system pick a free port, which puerto() reports; the server listens on
     * loopback only, with a backlog of 5.
     */
    private final ServerSocket servidor = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    /**
     * Shared by the reader thread and the test; every access locks on this list.
     */
    private final List<JSONObject> recibidos = new ArrayList<>();
    /**
     * Set by the accept thread and read by the test thread, hence volatile; null until the app
     * connects.
     */
    private volatile PrintWriter salida;
    private volatile Socket socket;

    public DespachoFalso() throws IOException {
        // accept is called once, so only the first connection is ever served.
        Thread hilo = new Thread(() -> {
            try {
                socket = servidor.accept();
                // Autoflush makes each println in enviar reach the app immediately.
                salida = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                BufferedReader entrada = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String linea;
                // readLine returns null when the app closes the connection; a line that is not
                // valid JSON throws and ends the loop.
                while ((linea = entrada.readLine()) != null) {
                    synchronized (recibidos) {
                        recibidos.add(new JSONObject(linea));
                    }
                }
            } catch (IOException | JSONException e) {
                // closed by the test
            }
        });
        // A daemon thread does not keep the JVM alive if a test never closes the server.
        hilo.setDaemon(true);
        hilo.start();
    }

    public int puerto() {
        return servidor.getLocalPort();
    }

    /** Sends an event to the app, once it is connected. */
    public void enviar(String json) throws Exception {
        Esperar.hasta(() -> salida != null);
        salida.println(json);
    }

    /** The last event of that name the app sent, or null. */
    public JSONObject ultimo(String evento) {
        synchronized (recibidos) {
            // Searches from the newest event backwards, so repeats of the same name resolve to the
            // last one.
            for (int i = recibidos.size() - 1; i >= 0; i--) {
                if (recibidos.get(i).optString("evento").equals(evento)) {
                    return recibidos.get(i);
                }
            }
        }
        return null;
    }

    /** Waits, running the main looper, for an event of that name and returns the last one. */
    public JSONObject esperar(String evento) throws Exception {
        // The second lookup can return an event newer than the one that satisfied the wait.
        Esperar.hasta(() -> ultimo(evento) != null);
        return ultimo(evento);
    }

    /** Forgets what the app has sent so far. */
    public void olvidar() {
        synchronized (recibidos) {
            recibidos.clear();
        }
    }

    @Override
    public void close() throws IOException {
        // Closing makes a blocked accept or readLine throw, which ends the reader thread through
        // its catch.
        servidor.close();
        if (socket != null) {
            socket.close();
        }
    }
}
