/*
 * Adapter over a message list kept by reference: add appends to and removeAll clears that same
 * list, and neither calls notifyDataSetChanged. Each row shows the text, or a fixed voice-message
 * string when the message has audio, with a bubble color, the date and an alignment, all taken
 * from isMe.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ChatMessage;

import java.util.ArrayList;

/**
 * The messages of a conversation: the driver's on the right, the others' on the left; a voice
 * message shows as such.
 */
public class ChatAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ChatMessage> mensajes;

    public ChatAdapter(Context context, ArrayList<ChatMessage> mensajes) {
        this.context = context;
        this.mensajes = mensajes;
    }

    /**
     * Appends after the existing messages in the given order; a message passed twice shows twice.
     */
    public void add(ArrayList<ChatMessage> nuevos) {
        mensajes.addAll(nuevos);
    }

    public void removeAll() {
        mensajes.clear();
    }

    @Override
    public int getCount() {
        return mensajes.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return mensajes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must be a LinearLayout, because getView casts it to set the
            // gravity that puts the bubble on its side.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_mensaje, parent, false);
        }
        ChatMessage mensaje = getItem(position);
        TextView tvMensaje = convertView.findViewById(R.id.tv_mensaje);
        // A non-null audio wins over the text, even when the message also has text.
        tvMensaje.setText(mensaje.getAudio() != null ? context.getString(R.string.str_mensaje_voz) : mensaje.getMensaje());
        // Color and alignment are both set on every bind, since a recycled row may have shown the
        // other side.
        tvMensaje.setBackgroundResource(mensaje.isMe() ? R.color.chat_conductor : R.color.chat_otro);
        ((TextView) convertView.findViewById(R.id.tv_fecha)).setText(mensaje.getFecha());
        ((LinearLayout) convertView).setGravity(mensaje.isMe() ? Gravity.END : Gravity.START);
        return convertView;
    }
}
