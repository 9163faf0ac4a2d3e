/*
 * Lists ConsultarSaldoTarjetaCredito.LS entries in a RecyclerView, each row showing a reason and
 * the credit amount to two decimals with a fixed USD suffix. It inflates the same item_saldo_ktaxi
 * layout as RvAdapterSaldoKtaxi, so both holders bind tv_razon and tv_mnto. Changes made through
 * clear, addAll and add redraw the whole list.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.ConsultarSaldoTarjetaCredito;

import java.util.ArrayList;

public class RvAdapterSaldoTarjetaCredito extends RecyclerView.Adapter<RvAdapterSaldoTarjetaCredito.MyViewHolder> {
    public Activity context;
    private ArrayList<ConsultarSaldoTarjetaCredito.LS> datos;

    public RvAdapterSaldoTarjetaCredito(Activity contex, ArrayList<ConsultarSaldoTarjetaCredito.LS> data) {
        this.context = contex;
        this.datos = data;
    }

    @Override
    public RvAdapterSaldoTarjetaCredito.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saldo_ktaxi, parent, false);
        return new RvAdapterSaldoTarjetaCredito.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RvAdapterSaldoTarjetaCredito.MyViewHolder holder, int position) {
        ConsultarSaldoTarjetaCredito.LS item = datos.get(position);
        holder.tvRazon.setText(item.getRazon());
        // Unlike RvAdapterSaldoKtaxi, the currency text is fixed and no stored configuration is
        // read.
        holder.tvMnto.setText(new Utilidades().dosDecimales(context, item.getCredito()) + " USD");
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public void clear() {
        datos.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ConsultarSaldoTarjetaCredito.LS> posts) {
        // The old list is emptied in place, and then posts is adopted without copying, so later
        // changes the caller makes to posts show here after the next notify.
        clear();
        this.datos = posts;
        notifyDataSetChanged();
    }

    public void add(ConsultarSaldoTarjetaCredito.LS item) {
        datos.add(item);
        notifyDataSetChanged();
    }

    public ArrayList<ConsultarSaldoTarjetaCredito.LS> getDatos() {
        return datos;
    }

    /**
     * ButterKnife.bind fills both TextView fields from the row view when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_razon)
        TextView tvRazon;
        @BindView(R.id.tv_mnto)
        TextView tvMnto;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
