/*
 * Adapter over a list of EntidadFinanciera.LT that shows each entry's name in a single TextView,
 * using the platform's spinner layouts for the closed view and the dropdown. The list is kept by
 * reference, not copied, and both views go through fila.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnevel.conductor.modelo.EntidadFinanciera;

import java.util.List;

/**
 * The banks in a spinner, by name.
 */
public class AdaptadorEntidadFinanciera extends BaseAdapter {

    private Context context;
    private List<EntidadFinanciera.LT> entidades;

    public AdaptadorEntidadFinanciera(Context context, List<EntidadFinanciera.LT> entidades) {
        this.context = context;
        this.entidades = entidades;
    }

    /**
     * Typed access to the same element getItem returns, for callers that need the bank without a
     * cast.
     */
    public EntidadFinanciera.LT getEntidadFinanciera(int position) {
        return entidades.get(position);
    }

    @Override
    public int getCount() {
        return entidades.size();
    }

    @Override
    public Object getItem(int position) {
        return entidades.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from getIdEntidad, so a spinner's selected item id is the bank's id rather than
        // its position.
        return entidades.get(position).getIdEntidad();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fila(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return fila(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View fila(int layout, int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; both platform layouts have a TextView as their root,
        // which the cast depends on.
        TextView texto = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        texto.setText(entidades.get(position).getNombre());
        return texto;
    }
}
