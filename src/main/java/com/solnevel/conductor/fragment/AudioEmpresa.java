/*
 * Push-to-talk voice messages for the company destination, next to a ListView of the company chat.
 * A long press starts a MediaRecorder on a file whose name the bound socket service supplies. The
 * release passes that recorder to a worker that keeps recording one second, stops it, sends the
 * name to the host with destination 2, frees the recorder and reloads the list. The host activity,
 * taken in onAttach as OnHandleEnviarAudio, owns the service, the company message list and the
 * send call. The fields mediaRecorder, nameAudio and isGrabando link each long press to its
 * release.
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
import com.solnevel.conductor.vista.ChatActivity;

import java.util.ArrayList;

public class AudioEmpresa extends Fragment {

    private static final String TAG = AudioEmpresa.class.getName();
    @BindView(R.id.messagesContainer)
    ListView messagesContainer;

    @BindView(R.id.btnAudioEmpresa)
    ImageButton btnAudioEmpresa;

    /**
     * Written by each long press and read by the release that follows it.
     */
    String nameAudio;
    private OnHandleEnviarAudio mCallback;
    private ChatAdapter adapter;
    private MediaRecorder mediaRecorder;
    private boolean isGrabando;
    private ChatActivity chatActivity = new ChatActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_empresa, container, false);
        ButterKnife.bind(this, view);

        adapter = new ChatAdapter(getActivity(), new ArrayList<>());

        btnAudioEmpresa.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a release that finds a recorder starts a worker; since the field is
                    // nulled just below, a repeated ACTION_UP starts nothing.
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
                                    try {
                                        // Delays stop() by one second on the worker, so audio
                                        // after the finger lifts is still captured.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // stop() completes the file before the host is given its name;
                                    // that send call comes from this worker thread.
                                    grabadora.stop();
                                    // Channel 2 marks the company destination. Nothing is sent if
                                    // start() failed.
                                    mCallback.onGrabarEnviarAudio(nombre, 2);
                                }
                                // Freed even when start() failed, since the recorder was created
                                // either way.
                                grabadora.release();
                                // Reloading from the worker works because mensajesUsuarioEmpresa
                                // posts to the UI thread.
                                mensajesUsuarioEmpresa();
                            }
                        }).start();
                    }
                }
                // Not consuming the touch lets the button still recognize the long press that
                // starts recording.
                return false;
            }
        });

        btnAudioEmpresa.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                // Nothing is recorded while the socket service is not bound.
                if (mCallback.onServicioSocket() == null) {
                    return false;
                }
                nameAudio = mCallback.onServicioSocket().nameAudio();
                // The recorder writes to ChatActivity.path plus the service's name; that same name
                // is what the release sends.
                recordAudio(ChatActivity.path + nameAudio);
                return false;
            }
        });
        messagesContainer.setAdapter(adapter);

        // Fills the list at once only when the service is already bound; otherwise it stays empty
        // until mensajesUsuarioEmpresa runs again, for example after a recording.
        if (mCallback.onServicioSocket() != null) {
            mensajesUsuarioEmpresa();
        }
        return view;
    }

    private void scroll() {
        // Jumps to the last row; with 3 messages it selects index 2.
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    public void mensajesUsuarioEmpresa() {
        Log.e(TAG, "mensajesUsuarioEmpresa: ANTES");
        // No activity means the fragment is detached, and the reload is skipped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && mCallback.getChatBroadCastEmpresa() != null) {
                        Log.e(TAG, "mensajesUsuarioTodos: " + mCallback.getChatBroadCastEmpresa().size());
                        // The host's whole list replaces the adapter's contents on each reload
                        // instead of being appended.
                        adapter.removeAll();
                        adapter.notifyDataSetChanged();
                        adapter.add(mCallback.getChatBroadCastEmpresa());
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
            // A host without the interface fails here at attach time, before onCreateView can use
            // mCallback.
            mCallback = (OnHandleEnviarAudio) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " debe implementar OnHeadlineSelectedListener");
        }
    }

    /**
     * Microphone source, default format and encoder, 16000 Hz, bit rate 256. isGrabando is set only
     * after start() succeeds.
     */
    public void recordAudio(String name) {
        mediaRecorder = new MediaRecorder();
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.MediaColumns.TITLE, name);
        // Setters follow the order MediaRecorder demands: source, format, then encoder and the
        // remaining settings, with prepare before start.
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
            // If start() throws IllegalStateException, as when the recorder is not prepared, the
            // error is dropped and isGrabando stays false, so the release only frees the recorder.
            mediaRecorder.start();
            isGrabando = true;

        } catch (IllegalStateException e) {
        }
    }
}
