/*
 * Binds a list of DatosNotificacion to rows that show the subject and bulletin text, and keeps a
 * set of selected row positions that sets each row's activated state. A row tap travels from the
 * holder's click listener to the shared OnItemClick callback as a position, and the receiver
 * resolves it with getItem. Selection changes notify the RecyclerView, so the affected rows are
 * rebound with the new activated flag.
 */
package com.solnevel.conductor.boletines;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.DatosNotificacion;

import java.util.ArrayList;
import java.util.List;

public class NotificacionRecyclerAdapter extends RecyclerView.Adapter<NotificacionRecyclerAdapter.DataObjectHolder> {

    /**
     * Held by reference and may be null; getItemCount then reports 0, so no row is ever bound.
     */
    private List<DatosNotificacion> mDataset;

    /**
     * Keys are adapter positions, and only true entries are kept because toggleSelection deletes
     * instead of storing false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems;
    OnItemClick onItemClick;

    public NotificacionRecyclerAdapter(List<DatosNotificacion> objects, OnItemClick onItemClick) {
        this.mDataset = objects;
        selectedItems = new SparseBooleanArray();
        this.onItemClick = onItemClick;
    }

    public DatosNotificacion getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_notificacion_boletines, parent, false);
        return new DataObjectHolder(view, onItemClick);
    }


    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        DatosNotificacion notificacion = mDataset.get(position);
        holder.tvAsunto.setText(notificacion.getAsunto());
        holder.tvMensaje.setText(notificacion.getBoletin());

        // Positions missing from the selection default to false, so a recycled view does not keep
        // an earlier row's activated state.
        holder.itemView.setActivated(selectedItems.get(position, false));

    }

    /**
     * Needs a non-null, mutable list and an index from 0 to the current size.
     */
    public void addItem(DatosNotificacion dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView tvMensaje;
        TextView tvAsunto;
        LinearLayout linearLayout;
        OnItemClick onItemClick;

        public DataObjectHolder(View itemView, OnItemClick onItemClick) {
            super(itemView);
            this.onItemClick = onItemClick;
            tvMensaje = itemView.findViewById(R.id.txtNumero);
            tvAsunto = itemView.findViewById(R.id.txtTitulo);
            itemView.setOnClickListener(this);

            // The background colour is chosen only here, from the activated state the freshly
            // inflated view has at construction.
            if (itemView.isActivated())
                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.negro));
            else
                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.blanco));

        }

        @Override
        public void onClick(View v) {
            // Passes this holder's current position; the receiver looks the item up with getItem.
            onItemClick.OnClickItem(getPosition());
        }
    }

    @Override
    public int getItemCount() {
        return (mDataset == null) ? 0 : mDataset.size();
    }


    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Rebinds every row, so each one drops its activated state.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys in ascending order, so toggling 5 and then 2 yields
        // [2, 5].
        List<Integer> items = new ArrayList<Integer>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public interface OnItemClick {
        void OnClickItem(int position);
    }
}
