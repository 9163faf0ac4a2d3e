/*
 * Shows transaction entries in a RecyclerView using item_transacciones_saldo_ktaxi rows. Each bind
 * writes the reason, the amount to two decimals, the state, the registration date and the type
 * into the holder's text views. It then colours the row by IT and the state text by IE. Because
 * holders are reused, every path of the colour methods sets or clears a background, so no earlier
 * row's colour stays behind.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.TransaccionesSaldoKtaxi;

import java.util.ArrayList;

public class RvAdapterTransaccionesKtaxi extends RecyclerView.Adapter<RvAdapterTransaccionesKtaxi.MyViewHolder> {
    public Activity context;
    private ArrayList<TransaccionesSaldoKtaxi.LT> datos;

    public RvAdapterTransaccionesKtaxi(Activity contex, ArrayList<TransaccionesSaldoKtaxi.LT> data) {
        this.context = contex;
        this.datos = data;
    }

    @Override
    public RvAdapterTransaccionesKtaxi.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transacciones_saldo_ktaxi, parent, false);
        return new RvAdapterTransaccionesKtaxi.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RvAdapterTransaccionesKtaxi.MyViewHolder holder, int position) {
        // RecyclerView supplies a position below getItemCount, which is the size of the list.
        TransaccionesSaldoKtaxi.LT item = datos.get(position);
        holder.tvMotivo.setText(item.getRazon());
        holder.tvSaldo.setText(new Utilidades().dosDecimales(context, item.getSaldo()));
        holder.tvEstado.setText(item.getEstado());
        // The registration date is shown in the tvCategoria view, not a category.
        holder.tvCategoria.setText(item.getFecha_registro());
        holder.tvTipo.setText(item.getTipo());
        // Both colour calls must run on every bind, because a recycled row otherwise keeps its
        // previous background.
        setColor(item.getIT(), holder.lyPrincipal);
        setColorEstado(item.getIE(), holder.tvEstado);
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public void clear() {
        datos.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<TransaccionesSaldoKtaxi.LT> posts) {
        // The previous list is emptied in place, and then posts is kept by reference.
        clear();
        this.datos = posts;
        notifyDataSetChanged();
    }

    public void add(TransaccionesSaldoKtaxi.LT item) {
        datos.add(item);
        notifyDataSetChanged();
    }

    public ArrayList<TransaccionesSaldoKtaxi.LT> getDatos() {
        return datos;
    }

    /**
     * IT 1 sets verde_bajo and 2 sets rojo_bajo. Any other value clears the background.
     */
    public void setColor(int iT, LinearLayout layout) {
        // Example: IT 2 gives rojo_bajo; IT 3 falls to default and removes any colour left over
        // from a reused row.
        switch (iT) {
            case 1:
                layout.setBackgroundColor(context.getResources().getColor(R.color.verde_bajo));
                break;
            case 2:
                layout.setBackgroundColor(context.getResources().getColor(R.color.rojo_bajo));
                break;
            default:
                layout.setBackgroundResource(0);
                break;
        }
    }

    /**
     * IE 1, 2 and 3 set the background. 0 and any other value clear it.
     */
    public void setColorEstado(int iE, TextView view) {
        // case 0 shares the default branch, so IE 0 and IE 7 both end with no background; IE 2
        // gives verde.
        switch (iE) {
            case 0:
            default:
                view.setBackgroundResource(0);
                break;
            case 1:
                view.setBackgroundColor(context.getResources().getColor(R.color.color_fondo));
                break;
            case 2:
                view.setBackgroundColor(context.getResources().getColor(R.color.verde));
                break;
            case 3:
                view.setBackgroundColor(context.getResources().getColor(R.color.rojo));
                break;
        }
    }

    /**
     * Field names must match the view ids that
     * RvAdapterTransaccionesKtaxi$MyViewHolder_ViewBinding looks up.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_motivo)
        TextView tvMotivo;
        @BindView(R.id.tv_saldo)
        TextView tvSaldo;
        @BindView(R.id.tv_estado)
        TextView tvEstado;
        @BindView(R.id.tv_categoria)
        TextView tvCategoria;
        @BindView(R.id.tv_tipo)
        TextView tvTipo;
        @BindView(R.id.ly_principal)
        LinearLayout lyPrincipal;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
