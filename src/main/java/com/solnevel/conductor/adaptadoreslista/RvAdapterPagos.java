/*
 * RecyclerView adapter over pending debts, each bound to a checkbox with its description, a detail
 * line and a total. Ticks are kept in the adapter's own set, not in the views, so recycling a row
 * cannot move a tick to another debt; the set matches debts by LD's equals and hashCode. Each tick
 * change is reported with the debt and its new state.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionPago;
import com.solnevel.conductor.modelo.PagosConductor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The pending debts, one row each with a box to choose it; a ticked or unticked box is reported
 * through OnComunicacionPago.clickDeudaPendiente.
 */
public class RvAdapterPagos extends RecyclerView.Adapter<RvAdapterPagos.MyViewHolder> {

    private Context context;
    private ArrayList<PagosConductor.LD> datos;
    private OnComunicacionPago onComunicacionPago;
    private Set<PagosConductor.LD> seleccionados = new HashSet<>();
    private Utilidades utilidades = new Utilidades();

    public RvAdapterPagos(Context context, ArrayList<PagosConductor.LD> datos, OnComunicacionPago onComunicacionPago) {
        this.context = context;
        this.datos = datos;
        this.onComunicacionPago = onComunicacionPago;
    }

    /**
     * Appends to the constructor's list itself, so the caller's list grows too.
     */
    public void addAll(ArrayList<PagosConductor.LD> deudas) {
        datos.addAll(deudas);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pago, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PagosConductor.LD deuda = datos.get(position);
        // Removed before setChecked so that restoring a recycled row's state does not fire the old
        // listener, which would report the previous debt.
        holder.chkDeuda.setOnCheckedChangeListener(null);
        holder.chkDeuda.setText(deuda.getDescripccion());
        // The tick comes from seleccionados, which keeps the selection across recycling.
        holder.chkDeuda.setChecked(seleccionados.contains(deuda));
        holder.tvDetalleDeuda.setText(context.getString(R.string.str_detalle_deuda, deuda.getMeses(),
                utilidades.dosDecimales(context, deuda.getDeuda()),
                utilidades.dosDecimales(context, deuda.getObtenerPagoDescuento()),
                utilidades.dosDecimales(context, deuda.getMoraImpuestos())));
        // Total is getDeuda − getObtenerPagoDescuento + getMoraImpuestos, so 100 − 10 + 5 gives
        // 105, formatted by dosDecimales.
        holder.tvTotalDeuda.setText(context.getString(R.string.str_total_deuda, utilidades.dosDecimales(context,
                (deuda.getDeuda() - deuda.getObtenerPagoDescuento()) + deuda.getMoraImpuestos())));
        // Attached after setChecked, so only changes made after binding reach seleccionados and
        // clickDeudaPendiente.
        holder.chkDeuda.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    seleccionados.add(deuda);
                } else {
                    seleccionados.remove(deuda);
                }
                onComunicacionPago.clickDeudaPendiente(deuda, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox chkDeuda;
        TextView tvDetalleDeuda;
        TextView tvTotalDeuda;

        MyViewHolder(View itemView) {
            super(itemView);
            chkDeuda = itemView.findViewById(R.id.chk_deuda);
            tvDetalleDeuda = itemView.findViewById(R.id.tv_detalle_deuda);
            tvTotalDeuda = itemView.findViewById(R.id.tv_total_deuda);
        }
    }
}
