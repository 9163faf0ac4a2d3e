/*
 * RecyclerView adapter over category entries that binds each name into tv_nombre_categoria and
 * forwards row taps, with the holder's current adapter position, to an optional listener. addAll
 * replaces the whole list and redraws, and getDatos returns that same list, so a caller can map a
 * tapped position back to its category.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.CompraServiciosCategorias;

import java.util.ArrayList;

/**
 * Lists the service categories by name; a tap on a row goes to the OnItemClickListener.
 */
public class RvAdapterCompraServiciosCategoria extends RecyclerView.Adapter<RvAdapterCompraServiciosCategoria.MyViewHolder> {
    public Activity context;
    private ArrayList<CompraServiciosCategorias.LC> datos;
    private OnItemClickListener onItemClickListener;

    public RvAdapterCompraServiciosCategoria(Activity contex, ArrayList<CompraServiciosCategorias.LC> data) {
        this.context = contex;
        this.datos = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compra_servicios_categoria, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tvNombre.setText(datos.get(position).getNombre());
        // A new listener is set on every bind, and it reads getAdapterPosition at tap time rather
        // than the bound position, so a moved row reports where it is now; during a layout change
        // that can be RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before setOnItemClickListener is called are dropped.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public void addAll(ArrayList<CompraServiciosCategorias.LC> posts) {
        // The new list takes the old one's place by reference; the old list itself is left
        // unchanged.
        this.datos = posts;
        notifyDataSetChanged();
    }

    public ArrayList<CompraServiciosCategorias.LC> getDatos() {
        return datos;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvNombre;

        MyViewHolder(View view) {
            super(view);
            tvNombre = view.findViewById(R.id.tv_nombre_categoria);
        }
    }
}
