/*
 * Push-to-talk voice messages to everyone, shown beside a ListView of the broadcast chat. The
 * recorder starts on a long press, writing to a file named by the bound socket service. On
 * release, a worker thread lets it run one more second, stops it, reports the name to the host
 * with destination 3, frees it and refreshes the list from the host's broadcast messages. The host
 * activity, required in onAttach to implement OnHandleEnviarAudio, provides all outside data and
 * actions. mediaRecorder, nameAudio and isGrabando are the state shared between the press handler
 * and the release handler.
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

import com.solnevel.conductor.adaptadoreslista.ChatAdapter;
import com.solnevel.conductor.interfaces.OnHandleEnviarAudio;
import com.solnevel.conductor.vista.ChatActivity;
import com.solnevel.conductor.R;

import java.util.ArrayList;

public class AudioTodos extends Fragment {

    private static final String TAG = AudioTodos.class.getName();
    @BindView(R.id.messagesContainer)
    ListView messagesContainer;

    @BindView(R.id.btnAudioTodos)
    ImageButton btnAudioTodos;

    String nameAudio;
    private OnHandleEnviarAudio mCallback;
    private ChatAdapter adapter;
    /**
     * Holds the recorder of the recording in progress; the release takes it and sets it to null.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Set only after a successful start(); the release reads and resets it.
     */
    private boolean isGrabando;
    private ChatActivity chatActivity = new ChatActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_todos, container, false);
        ButterKnife.bind(this, view);

        adapter = new ChatAdapter(getActivity(), new ArrayList<>());

        btnAudioTodos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release with no recorder, such as a tap shorter than a long press, starts
                    // no worker.
                    if (mediaRecorder != null) {
                        // The worker keeps this recording's own recorder, name and state, so a
                        // new long press during its extra second records apart.
                        final MediaRecorder grabadora = mediaRecorder;
                        final String nombre = nameAudio;
                        final boolean grabando = isGrabando;
                        isGrabando = false;
                        mediaRecorder = null;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (grabando) {
                                    // The one-second wait keeps capturing audio after release and
                                    // runs on the worker, so the UI is not blocked.
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    grabadora.stop();
                                    // Channel 3 marks the everyone destination. Nothing is sent
                                    // when start() failed.
                                    mCallback.onGrabarEnviarAudio(nombre, 3);
                                }
                                // The recorder is freed on every path through the worker, started
                                // or not.
                                grabadora.release();
                                // Refreshing from the worker is possible because
                                // mensajesUsuarioTodos posts to the UI thread.
                                mensajesUsuarioTodos();
                            }
                        }).start();
                    }
                }
                // Returning false keeps the touch unconsumed, so the long click can still fire.
                return false;
            }
        });

        btnAudioTodos.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                // Nothing is recorded while the socket service is not bound.
                if (mCallback.onServicioSocket() == null) {
                    return false;
                }
                // The name is asked from the service once per recording and stored for the
                // release.
                nameAudio = mCallback.onServicioSocket().nameAudio();
                recordAudio(ChatActivity.path + nameAudio);
                return false;
            }
        });
        messagesContainer.setAdapter(adapter);
        // The first fill happens only when the service is bound at view creation.
        if (mCallback.onServicioSocket() != null) {
            mensajesUsuarioTodos();
        }
        return view;
    }

    private void scroll() {
        // Scrolls to the newest row: with 10 rows it selects index 9.
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    public void mensajesUsuarioTodos() {
        Log.e(TAG, "mensajesUsuarioTodos: ANTES");
        // Skipped while detached, since there is no activity to post to.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && mCallback.getChatBroadCast() != null) {
                        Log.e(TAG, "mensajesUsuarioTodos: " + mCallback.getChatBroadCast().size());
                        // Clear and re-add: each refresh rebuilds the view from the host's full
                        // broadcast list.
                        adapter.removeAll();
                        adapter.notifyDataSetChanged();
                        adapter.add(mCallback.getChatBroadCast());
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
            // A host lacking OnHandleEnviarAudio is rejected here, before any handler uses
            // mCallback.
            mCallback = (OnHandleEnviarAudio) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " debe implementar OnHeadlineSelectedListener");
        }
    }

    /**
     * Microphone source, default format and encoder, 16000 Hz, bit rate 256. isGrabando becomes true
     * only after start() succeeds.
     */
    public void recordAudio(String name) {
        mediaRecorder = new MediaRecorder();
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.MediaColumns.TITLE, name);
        // This call sequence is the one MediaRecorder requires: audio source before output format,
        // encoder and file after it, prepare before start.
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
            // Only IllegalStateException is caught; on it isGrabando remains false, so the release
            // skips stop() and the send.
            mediaRecorder.start();
            isGrabando = true;

        } catch (IllegalStateException e) {
        }
    }
}
