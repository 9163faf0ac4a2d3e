/*
 * ArrayAdapter over ModeloItemTiempos that inflates item_grid_tiempo and puts each item's
 * getTiempo into its tv_tiempo.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ModeloItemTiempos;

import java.util.ArrayList;

/**
 * The preset arrival times of the time dialog; a tap on one is handled by the dialog's grid.
 */
public class GridAdapterSeleccionarTiempo extends ArrayAdapter<ModeloItemTiempos> {

    public GridAdapterSeleccionarTiempo(Context context, ArrayList<ModeloItemTiempos> items) {
        // The resource passed is the same layout getView inflates; ArrayAdapter keeps the given
        // list itself.
        super(context, R.layout.item_grid_tiempo, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new cells are inflated; recycled ones keep their layout and only their text
        // changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_tiempo, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_tiempo)).setText(getItem(position).getTiempo());
        return convertView;
    }
}
