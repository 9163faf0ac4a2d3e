/*
 * Two-column table adapter over ItemRegistrarPago that reuses recycled rows and looks up the
 * description and amount TextViews on each bind. The list is kept by reference, and row 0 is
 * styled as the header.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ItemRegistrarPago;

import java.util.ArrayList;

/**
 * The payment's confirmation table: what is paid and its amount; the first row is the header.
 */
public class AdaptadorTablaRegistrarPago extends BaseAdapter {

    private Context context;
    private ArrayList<ItemRegistrarPago> items;

    public AdaptadorTablaRegistrarPago(Context context, ArrayList<ItemRegistrarPago> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id only matches the list as it is now.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View fila = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_tabla_registrar_pago, parent, false);
        TextView tvDescripcion = fila.findViewById(R.id.tv_descripcion);
        TextView tvMonto = fila.findViewById(R.id.tv_monto);
        // The style is set on every bind in both directions, so a row reused after being row 0
        // goes back to normal.
        int estilo = position == 0 ? Typeface.BOLD : Typeface.NORMAL;
        tvDescripcion.setTypeface(null, estilo);
        tvMonto.setTypeface(null, estilo);
        tvDescripcion.setText(items.get(position).getDescripcion());
        tvMonto.setText(items.get(position).getMonto());
        return fila;
    }
}
