/*
 * Shows the chat for the request selected in the background service and sends text, quick-reply
 * and hold-to-record audio messages through it. After the service connects, conexionCompleta asks
 * for the messages, and the mensajesUsuario callback replaces the whole list on the UI thread. The
 * chat state of the request decides whether audio is offered. isAudio then lets the text watcher
 * swap the audio button for the send button while text is typed. The static estadoChat is true
 * from onResume until onStop while the service is bound. The boarding, trip-end, time-accepted and
 * cancellation callbacks all close the screen.
 */
package com.solnevel.conductor.vista;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.ChatAdapter;
import com.solnevel.conductor.adaptadoreslista.ListAdapterMensajes;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionSocketMensajeria;
import com.solnevel.conductor.modelo.ChatMessage;
import com.solnevel.conductor.modelo.ModeloItemMensaje;
import com.solnevel.conductor.modelo.Solicitud;

import java.util.ArrayList;

public class ChatActivity extends BaseConexionService implements OnComunicacionSocketMensajeria {

    /**
     * Recordings are written to the root of external storage; enviarAudio later receives only the
     * file name, not this prefix.
     */
    public static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    private static final int MY_PERMISSIONS_REQUEST_AUDIO = 3;
    /**
     * Shared flag, true while this screen is in the foreground; it is set in onResume and cleared
     * in onStop only when the service is bound.
     */
    public static boolean estadoChat = false;
    /**
     * File name from the service for the recording in progress. The touch listener sends it when
     * the button is released.
     */
    String nameAudio;
    private MediaRecorder mediaRecorder;
    /**
     * True only after MediaRecorder.start succeeded; it gates stop() and the sending.
     */
    private boolean isGrabando = false;
    /**
     * When true, the text watcher toggles between the send and audio buttons; when false, the
     * watcher leaves them alone.
     */
    private boolean isAudio = true;
    private ChatAdapter adapter;
    private EditText messageET;
    private ListView messagesContainer;
    private ImageButton sendBtn;
    private ActionBar ab;
    private ImageButton btnAudio;
    private AlertDialog dialogMensajes;
    private Utilidades utilidades;

    @Override
    public void conexionCompleta() {
        super.conexionCompleta();
        registrarAcitvityServer(this, "ChatActivity");
        servicioSocket.obtenerMensajes();
        evaluarEstadoChat(servicioSocket.solicitudSeleccionada.getEstadoChat());
    }

    /**
     * State 0 keeps the starting layout. State 1 allows text only, and state 2 shows both buttons.
     * Any other value hides audio and leaves the send button as it is, which is hidden from
     * initControls.
     */
    private void evaluarEstadoChat(int estado) {
        switch (estado) {
            case 0:
                break;
            case 1:
                isAudio = false;
                sendBtn.setVisibility(View.VISIBLE);
                btnAudio.setVisibility(View.GONE);
                break;
            case 2:
                isAudio = true;
                sendBtn.setVisibility(View.VISIBLE);
                btnAudio.setVisibility(View.VISIBLE);
                break;
            default:
                isAudio = false;
                btnAudio.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mBound) {
            // Clears the service's new-message flag, since the messages have been seen while this
            // screen was open.
            servicioSocket.isMensajeNuevo = false;
            estadoChat = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registrarAcitvityServer(this, "ChatActivity");
        estadoChat = true;
        utilidades.hideFloatingView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        );

        setContentView(R.layout.activity_chat);
        btnAudio = findViewById(R.id.btn_audio);
        utilidades = new Utilidades();
        // Returns false so the touch does not consume the event, which lets the long click still
        // fire and start recording.
        btnAudio.setOnTouchListener((v, event) -> {
            // Releasing the button ends the recording the long press started and sends it. stop()
            // and the sending run only if start() succeeded; the recorder is released either way.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    if (mediaRecorder != null) {
                        if (isGrabando) {
                            mediaRecorder.stop();
                            servicioSocket.enviarAudio(nameAudio);
                        }
                    }
                } catch (RuntimeException e) {
                    // stop() throws when nothing was recorded: nothing is sent.
                } finally {
                    if (mediaRecorder != null) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    isGrabando = false;
                }
            }
            return false;
        });

        btnAudio.setOnLongClickListener(view -> {
            // Without microphone permission, the long press only asks for it. The driver must
            // press again once it is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_AUDIO);
                return true;
            }

            nameAudio = servicioSocket.nameAudio();
            recordAudio(path + nameAudio);

            return false;
        });

        initControls();
    }

    /**
     * Creates a new recorder on every call. The touch listener releases it and sets it to null
     * when the button is lifted.
     */
    public void recordAudio(String path_file_name) {
        mediaRecorder = new MediaRecorder();
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.MediaColumns.TITLE, path_file_name);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        // The sampling rate and bit rate are passed to the recorder as written.
        mediaRecorder.setAudioSamplingRate(16000);
        mediaRecorder.setAudioEncodingBitRate(256);

        mediaRecorder.setOutputFile(path_file_name);
        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If prepare failed, start throws IllegalStateException. That is ignored here, and isGrabando
        // stays false, so release of the button skips stop() and sends nothing.
        try {
            mediaRecorder.start();
            isGrabando = true;
        } catch (java.lang.IllegalStateException ex) {

        }
    }

    private void initControls() {
        // Starts with an empty list, which is filled only when mensajesUsuario arrives from the
        // service.
        adapter = new ChatAdapter(this, new ArrayList<>());
        messagesContainer = findViewById(R.id.messagesContainer);
        messageET = findViewById(R.id.messageEdit);
        messagesContainer.setAdapter(adapter);
        sendBtn = findViewById(R.id.chatSendButton);
        // Hidden until evaluarEstadoChat or the text watcher shows it.
        sendBtn.setVisibility(View.GONE);

        sendBtn.setOnClickListener(view -> {
            // Whitespace-only text is not sent; otherwise the trimmed text goes out, and clearing
            // the field fires the watcher, which brings back the audio button.
            if (TextUtils.isEmpty(messageET.getText().toString())) {
                return;
            } else if (messageET.getText().toString().trim().equals("")) {
                return;
            }
            servicioSocket.enviarChat(messageET.getText().toString().trim());
            messageET.setText("");
        });
        messageET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isAudio) {
                    if (!messageET.getText().toString().isEmpty()) {
                        sendBtn.setVisibility(View.VISIBLE);
                        btnAudio.setVisibility(View.GONE);
                    } else {
                        sendBtn.setVisibility(View.GONE);
                        btnAudio.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

    }

    private void scroll() {
        // Moves to the last row so the newest message is visible after each refresh.
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    @Override
    public void clienteAbordo(String mensaje, Solicitud solicitud) {
        // Service callbacks touch views and finish the activity, so they are posted to the main
        // thread. The toast uses the application context because the activity is finishing.
        runOnUiThread(() -> {
            finish();
            Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void clienteFinCarrera(String mensaje, String gasolina) {
        runOnUiThread(() -> {
            finish();
            Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void mensajesUsuario(ArrayList<ChatMessage> mensajes) {
        runOnUiThread(() -> {
            // Replaces the list rather than appending, since the service delivers the full
            // conversation each time.
            adapter.removeAll();
            adapter.notifyDataSetChanged();
            adapter.add(mensajes);
            adapter.notifyDataSetChanged();
            scroll();
        });

    }

    @Override
    public void clienteAceptoTiempo(boolean aceptarTiempo, Solicitud solicitud, String tiempo) {
        runOnUiThread(() -> {
            finish();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the chat directly instead of using the default behavior.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_mensajes:
                dialogoMensajes();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only tells the driver the result; recording does not start until the next long press.
        if (requestCode == MY_PERMISSIONS_REQUEST_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utilidades util = new Utilidades();
                util.customToast(this, getString(R.string.msj_ahora_puedes_enviar_audios));
            } else {
                Utilidades util = new Utilidades();
                util.customToast(this, getString(R.string.msj_no_puede_enviar_audios));
            }
        }
    }

    public void dialogoMensajes() {
        // The dialog is built and shown only when isVerificarDialogo allows it for the current
        // dialog.
        if (utilidades.isVerificarDialogo(dialogMensajes)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vista = inflater.inflate(R.layout.item_seleccionar_mensaje, null, false);
            ListView lv = vista.findViewById(R.id.listView);

            final ArrayList<ModeloItemMensaje> list = new ArrayList<>();

            // Orders get an extra first reply, so the positions of the other entries shift by one
            // for them.
            if (mBound && servicioSocket.solicitudSeleccionada.isPedido()) {
                list.add(new ModeloItemMensaje(getString(R.string.str_pedido_preparacion)));
            }
            list.add(new ModeloItemMensaje(getString(R.string.str_estoy_camino)));
            list.add(new ModeloItemMensaje(getResources().getString(R.string.mensaje_chat_tres)));
            list.add(new ModeloItemMensaje(getString(R.string.str_espere_por_favor)));
            list.add(new ModeloItemMensaje(getString(R.string.str_mas_tiempo)));

            // Sends the text at the tapped position and closes the dialog. dialogMensajes is
            // assigned by builder.show before any tap can arrive.
            lv.setOnItemClickListener((adapterView, view, i, l) -> {
                if (mBound) {
                    servicioSocket.enviarChat(list.get(i).getMensaje());
                    dialogMensajes.dismiss();
                }
            });
            lv.setAdapter(new ListAdapterMensajes(this, R.layout.item_seleccionar_mensaje, list));

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(vista);
            builder.setCancelable(true);
            dialogMensajes = builder.show();
        }
    }

    /**
     * Unlike the other callbacks, this one calls finish without posting to the UI thread.
     */
    @Override
    public void clienteCancelo() {
        finish();
    }
}
