/*
 * Shows movement entries in a RecyclerView with the same item_transacciones_saldo_ktaxi row as
 * RvAdapterTransaccionesKtaxi, plus a reversal marker. Each bind fills the reason, the credit
 * amount to two decimals, the state, the registration date and the type. It then writes or empties
 * tv_estado_reverso from the reverso value, colours the row by IT and colours the state text by
 * IE. Every path of the colour methods sets or clears a background, so reused rows do not keep old
 * colours.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.ConsultarMovimientos;

import java.util.ArrayList;

public class RvAdapterTransaccionesTarjetaCredito extends RecyclerView.Adapter<RvAdapterTransaccionesTarjetaCredito.MyViewHolder> {
    public Activity context;
    private ArrayList<ConsultarMovimientos.LT> datos;

    public RvAdapterTransaccionesTarjetaCredito(Activity contex, ArrayList<ConsultarMovimientos.LT> data) {
        this.context = contex;
        this.datos = data;
    }

    @Override
    public RvAdapterTransaccionesTarjetaCredito.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must contain tv_estado_reverso, which this holder requires on top of the
        // views that RvAdapterTransaccionesKtaxi uses.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transacciones_saldo_ktaxi, parent, false);
        return new RvAdapterTransaccionesTarjetaCredito.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RvAdapterTransaccionesTarjetaCredito.MyViewHolder holder, int position) {
        ConsultarMovimientos.LT item = datos.get(position);
        holder.tvMotivo.setText(item.getRazon());
        // The amount shown comes from getCredito and has no currency suffix.
        holder.tvSaldo.setText(new Utilidades().dosDecimales(context, item.getCredito()));
        holder.tvEstado.setText(item.getEstado());
        // Any nonzero reverso marks the row "Revertido", centred and in red. When reverso is 0,
        // this view is cleared.
        if (item.getReverso() != 0) {
            holder.tvEstadoReverso.setText("Revertido");
            holder.tvEstadoReverso.setGravity(Gravity.CENTER);
            holder.tvEstadoReverso.setTextColor(context.getResources().getColor(R.color.rojo));
        } else {
            // Only the text is emptied; the centre gravity and red colour set for an earlier
            // reversed row stay on a reused view, unseen while the text is empty.
            holder.tvEstadoReverso.setText("");
        }
        // The registration date goes into tvCategoria.
        holder.tvCategoria.setText(item.getFecha_registro());
        holder.tvTipo.setText(item.getTipo());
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

    public void addAll(ArrayList<ConsultarMovimientos.LT> posts) {
        // The previous list is emptied in place before posts replaces it, without copying.
        clear();
        this.datos = posts;
        notifyDataSetChanged();
    }

    public void add(ConsultarMovimientos.LT item) {
        datos.add(item);
        notifyDataSetChanged();
    }

    public ArrayList<ConsultarMovimientos.LT> getDatos() {
        return datos;
    }

    /**
     * IT 1 sets verde_bajo and 2 sets rojo_bajo. Any other value clears the row background.
     */
    public void setColor(int iT, LinearLayout layout) {
        // Example: IT 1 gives verde_bajo; IT 0 or 5 reaches default and removes the background.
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
     * IE 1, 2 and 3 set the state background. 0 and any other value clear it.
     */
    public void setColorEstado(int iE, TextView view) {
        // Example: IE 3 gives rojo, IE 1 gives color_fondo, and IE -1 reaches default with no
        // background.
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
     * ButterKnife.bind in the constructor fills all seven fields, including tvEstadoReverso.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_estado_reverso)
        TextView tvEstadoReverso;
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
