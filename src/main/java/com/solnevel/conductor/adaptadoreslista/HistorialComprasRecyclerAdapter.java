/*
 * Shows purchase history entries as list_item_historial rows in a RecyclerView. Binding writes the
 * address, neighborhood, company, plate and date from the item and picks the payment icon from
 * getT. The pin row is hidden first and shown only for type 1. Each holder, when built, wires its
 * detail button to open DetalleCompraActivity with the item at the row's current position, and
 * sets the neighborhood label from the "login" preferences. Rows also take an activated state from
 * selectedItems.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.vista.DetalleCompraActivity;

import java.util.List;

/**
 * Proyecto Conductor
 */

public class HistorialComprasRecyclerAdapter extends RecyclerView.Adapter<HistorialComprasRecyclerAdapter.DataObjectHolder> {

    /**
     * May be null, which getItemCount treats as no rows.
     */
    private List<ItemHistorialCompras> mDataset;
    /**
     * Activated flags keyed by adapter position; a position with no entry reads as false.
     */
    private SparseBooleanArray selectedItems;

    public HistorialComprasRecyclerAdapter(List<ItemHistorialCompras> mDataset) {
        this.mDataset = mDataset;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public HistorialComprasRecyclerAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_historial, parent, false);

        return new HistorialComprasRecyclerAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        ItemHistorialCompras itemHistorial = mDataset.get(position);

        // Streets cP "A" and cS "B" give "A y B."; a null part shows as the text "null".
        holder.tvDireccion.setText(itemHistorial.getcP() + " y " + itemHistorial.getcS() + ".");
        holder.tvBarrio.setText(itemHistorial.getB());
        holder.tvEmpresa.setText(itemHistorial.getNbE());
        holder.tvPlaca.setText(itemHistorial.getPl());
        // Date and hour joined with a single space.
        holder.tvFecha.setText(itemHistorial.getFecha() + " " + itemHistorial.getH());

        // tipo de pago
        holder.llPinVaucher.setVisibility(View.GONE);
        switch (itemHistorial.getT()) {
            // getT picks the icon. 2 and 3 share the electronic money icon, and other values set
            // no icon and clear the one of a reused view.
            case 0:
                holder.ivFormaPago.setImageResource(R.mipmap.ic_efectivo);
                break;
            case 1:
                holder.llPinVaucher.setVisibility(View.VISIBLE);
                holder.ivFormaPago.setImageResource(R.mipmap.voucherapp);
                break;
            case 2:
                holder.ivFormaPago.setImageResource(R.mipmap.ic_dinero_electronico);
                break;
            case 3:
                holder.ivFormaPago.setImageResource(R.mipmap.ic_dinero_electronico);
                break;
            case 4:
                holder.ivFormaPago.setImageResource(R.mipmap.ic_cuentas);
                break;
            default:
                holder.ivFormaPago.setImageDrawable(null);
                break;
        }

        // setActivated exists from API 11. Setting it on every bind keeps a reused row from
        // carrying another row's state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            holder.itemView.setActivated(selectedItems.get(position, false));
        }
    }

    @Override
    public int getItemCount() {
        return mDataset == null ? 0 : mDataset.size();
    }

    /**
     * Inner, not static, so the click listener can read the adapter's mDataset.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final Context context;
        TextView tvDireccion;
        TextView tvBarrio;
        TextView tvEmpresa;
        TextView tvPlaca;
        TextView tvFecha;
        TextView lblBarrio;
        ImageView ivFormaPago;
        LinearLayout llPinVaucher;
        TextView tvPinVaucher;
        Button btnDetalle;

        public DataObjectHolder(View itemView) {
            super(itemView);
            // Context of the inflated view, used both to start the detail screen and to read
            // preferences.
            context = itemView.getContext();
            tvDireccion = itemView.findViewById(R.id.tvDireccion);
            tvBarrio = itemView.findViewById(R.id.tvBarrio);
            tvEmpresa = itemView.findViewById(R.id.tvEmpresa);
            tvPlaca = itemView.findViewById(R.id.tvPlaca);
            tvFecha = itemView.findViewById(R.id.tvFecha);
            lblBarrio = itemView.findViewById(R.id.lblBarrio);
            ivFormaPago = itemView.findViewById(R.id.ivFormaPago);

            llPinVaucher = itemView.findViewById(R.id.llPinVaucher);
            tvPinVaucher = itemView.findViewById(R.id.tvPinVaucher);

            btnDetalle = itemView.findViewById(R.id.btnDetalle);
            btnDetalle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so after items move the button opens the
                    // row as it now stands, not as it was when bound.
                    ItemHistorialCompras itemHistorial = mDataset.get(getAdapterPosition());
                    Intent intent = new Intent(context, DetalleCompraActivity.class);
                    // putExtra with an object needs ItemHistorialCompras to be Serializable or
                    // Parcelable, and the detail screen must read it under this key.
                    intent.putExtra("itemHistorialCompras", itemHistorial);
                    context.startActivity(intent);
                }
            });

            // Obtener el barrio
            SharedPreferences preferences = context.getSharedPreferences("login",
                    Context.MODE_PRIVATE);
            // The label is changed only when a barrio value is stored; otherwise it keeps the
            // layout's text.
            if (preferences.contains("barrio")) {
                lblBarrio.setText(preferences.getString("barrio", "Barrio") + ":");
            }

            // Runs once per holder, when the view is new, so the color reflects the activated
            // state at creation. Later setActivated calls in binding do not reach this code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (itemView.isActivated()) {
                    itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.color_primary));
                } else {
                    itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.color_accent));
                }
            }
        }
    }
}
