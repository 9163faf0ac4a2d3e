/*
 * Push-to-talk voice messages for the call-center destination, with the chat shown in a ListView.
 * A long press gets a file name from the bound socket service and starts recording the microphone
 * into ChatActivity.path. On release, a worker thread records one more second, stops, hands the
 * name to the host with destination 1, releases the recorder and reloads the list. The host
 * activity, cast in onAttach, provides the service, the messages and the send call. mediaRecorder,
 * nameAudio and isGrabando carry one recording from the press to the release, and every reload,
 * including those from cargarMensajes, rebuilds the list on the UI thread.
 */
package com.solnevel.conductor.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevel.conductor.R;
import com.solnevel.conductor.adaptadoreslista.ChatAdapter;
import com.solnevel.conductor.interfaces.OnHandleEnviarAudio;
import com.solnevel.conductor.modelo.chatBroadCast;
import com.solnevel.conductor.vista.ChatActivity;

import java.util.ArrayList;

public class AudioCallCenter extends Fragment implements chatBroadCast.OnMensajesCallCenter {

    private static final String TAG = AudioCallCenter.class.getName();
    @BindView(R.id.messagesContainer)
    ListView messagesContainer;

    @BindView(R.id.btnAudioCallCenter)
    ImageButton btnAudioCallCenter;

    String nameAudio;
    private OnHandleEnviarAudio mCallback;
    private ChatAdapter adapter;
    /**
     * Non-null from a long press until the next release, which takes it over and clears it.
     */
    private MediaRecorder mediaRecorder;
    private boolean isGrabando;
    private ChatActivity chatActivity = new ChatActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_call_center, container, false);
        ButterKnife.bind(this, view);

        adapter = new ChatAdapter(getActivity(), new ArrayList<>());
        btnAudioCallCenter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {

                // Every ACTION_UP starts a worker, even with no recording under way; the worker's
                // null check then makes it do nothing, not even reload.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The worker keeps this recording's own recorder, name and state, so a new
                    // long press during its extra second records apart.
                    final MediaRecorder grabadora = mediaRecorder;
                    final String nombre = nameAudio;
                    final boolean grabando = isGrabando;
                    // Clearing these on the UI thread first means a second ACTION_UP finds no
                    // recorder and cannot stop or release this one again.
                    isGrabando = false;
                    mediaRecorder = null;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (grabadora != null) {

                                if (grabando) {
                                    try {
                                        // The sleep runs off the UI thread and keeps the recorder
                                        // running one second after the finger lifts.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // stop() finishes the file before its name is sent;
                                    // onGrabarEnviarAudio is therefore called on this worker, not
                                    // the UI thread.
                                    grabadora.stop();
                                    // The second argument selects the destination: 1 here, 2 in
                                    // AudioEmpresa, 3 in AudioTodos. Nothing is sent when start()
                                    // failed and isGrabando stayed false.
                                    mCallback.onGrabarEnviarAudio(nombre, 1);
                                }
                                // Runs whether or not start() succeeded, so a recorder that never
                                // started is freed as well.
                                grabadora.release();
                                mensajesUsuarioCallCenter();
                            }
                        }
                    }).start();
                }
                // Returning false leaves the touch unconsumed, so the button's own handling still
                // detects the long press.
                return false;
            }
        });

        btnAudioCallCenter.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                // Nothing is recorded while the socket service is not bound.
                if (mCallback.onServicioSocket() == null) {
                    return false;
                }
                nameAudio = mCallback.onServicioSocket().nameAudio();
                recordAudio(ChatActivity.path + nameAudio);
                return false;
            }
        });
        messagesContainer.setAdapter(adapter);
        // With no bound service the list stays empty until a later reload, from cargarMensajes or
        // a recording.
        if (mCallback.onServicioSocket() != null) {
            mensajesUsuarioCallCenter();
        }

        return view;
    }

    private void scroll() {
        // Selects the last row, for example index 4 when there are 5 rows.
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    public void mensajesUsuarioCallCenter() {

        Log.e(TAG, "mensajesUsuarioCallCenter: ANTES");
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (adapter != null && mCallback.getChatCallCenter() != null) {
                        Log.e(TAG, "mensajesUsuarioCallCenter: " + mCallback.getChatCallCenter().size());
                        // Emptying the adapter before adding the host's whole list makes each
                        // reload a full rebuild, not an append.
                        adapter.removeAll();
                        adapter.notifyDataSetChanged();
                        adapter.add(mCallback.getChatCallCenter());

                        adapter.notifyDataSetChanged();
                        scroll();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (OnHandleEnviarAudio) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " debe implementar OnHeadlineSelectedListener");
        }
    }

    /**
     * Records from the microphone with the default format and encoder, 16000 Hz sampling and an
     * encoding bit rate of 256. isGrabando becomes true only if start() succeeds. A failed prepare is
     * only logged.
     */
    public void recordAudio(String name) {
        mediaRecorder = new MediaRecorder();
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.MediaColumns.TITLE, name);
        // MediaRecorder needs this order: source, then output format, then encoder, rate, bit rate
        // and file, then prepare and start.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        mediaRecorder.setAudioSamplingRate(16000);
        mediaRecorder.setAudioEncodingBitRate(256);
        mediaRecorder.setOutputFile(name);
        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An IllegalStateException here, as start() throws when the recorder is not prepared,
            // is swallowed and leaves isGrabando false.
            mediaRecorder.start();
            isGrabando = true;

        } catch (IllegalStateException e) {
        }

    }

    @Override
    public void cargarMensajes() {
        mensajesUsuarioCallCenter();
    }
}
