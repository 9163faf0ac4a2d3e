/*
 * ArrayAdapter over quick-reply items whose getView always inflates item_mensaje_rapido and sets
 * tv_mensaje to each item's message.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ModeloItemMensaje;

import java.util.List;

/**
 * The chat's quick replies, one row each. The layout the chat passes is its dialog's; the rows
 * have their own.
 */
public class ListAdapterMensajes extends ArrayAdapter<ModeloItemMensaje> {

    public ListAdapterMensajes(Context context, int resource, List<ModeloItemMensaje> items) {
        // The resource only reaches ArrayAdapter; getView does not use it for these rows.
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows skip inflation and only get new text.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mensaje_rapido, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_mensaje)).setText(getItem(position).getMensaje());
        return convertView;
    }
}
