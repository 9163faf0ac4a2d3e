/*
 * Shows a list of balance entries in a RecyclerView, one item_saldo_ktaxi row each. A row holds
 * the entry's reason and its amount to two decimals, followed by a currency label.
 * definirHindCobro reads that label from the stored configuration JSON on every bind, so a change
 * to the setting shows on rows bound after it. clear, addAll and add change the backing list and
 * then redraw the whole list.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.SaldoKtaxi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RvAdapterSaldoKtaxi extends RecyclerView.Adapter<RvAdapterSaldoKtaxi.MyViewHolder> {
    public Activity context;
    private ArrayList<SaldoKtaxi.ItemSaldoKtaxi.LS> datos;
    private SharedPreferences spParametrosConfiguracion;

    public RvAdapterSaldoKtaxi(Activity contex, ArrayList<SaldoKtaxi.ItemSaldoKtaxi.LS> data) {
        this.context = contex;
        this.datos = data;
    }

    @Override
    public RvAdapterSaldoKtaxi.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saldo_ktaxi, parent, false);
        return new RvAdapterSaldoKtaxi.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RvAdapterSaldoKtaxi.MyViewHolder holder, int position) {
        SaldoKtaxi.ItemSaldoKtaxi.LS item = datos.get(position);
        holder.tvRazon.setText(item.getRazon());
        // Shared preferences are read and the JSON is parsed again for each row that is bound.
        holder.tvMnto.setText(new Utilidades().dosDecimales(context, item.getSaldo()) + " " + definirHindCobro());
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public void clear() {
        datos.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<SaldoKtaxi.ItemSaldoKtaxi.LS> posts) {
        // clear() empties the old list object in place before it is replaced, so a list obtained
        // earlier from getDatos ends up empty; posts is then kept as is, not copied.
        clear();
        this.datos = posts;
        notifyDataSetChanged();
    }

    public void add(SaldoKtaxi.ItemSaldoKtaxi.LS item) {
        datos.add(item);
        notifyDataSetChanged();
    }

    public ArrayList<SaldoKtaxi.ItemSaldoKtaxi.LS> getDatos() {
        return datos;
    }

    // Currency label from the stored configuration (entry id 12, when enabled); "Usd" otherwise.
    public String definirHindCobro() {
        String moneda = "Usd";
        spParametrosConfiguracion = context.getSharedPreferences("parametros_configuracion", Context.MODE_PRIVATE);
        String sttDatos = spParametrosConfiguracion.getString("datos_configuracion", "");
        // An empty or absent setting skips parsing and keeps "Usd".
        if (sttDatos.length() > 0) {
            try {
                JSONArray arra = new JSONArray(sttDatos);
                for (int i = 0; i < arra.length(); i++) {
                    JSONObject jso = arra.getJSONObject(i);
                    if (jso.has("id")) {
                        // The loop never breaks, so the last entry with id 12 and h 1 wins; for
                        // example, entries with nb "A" and then "B" give "B". An entry with id 12
                        // but no h key throws and ends the scan, keeping whatever label was found
                        // before it.
                        if (jso.getInt("id") == 12 && jso.getInt("h") == 1)
                            moneda = jso.getString("nb");
                    }
                }
            } catch (JSONException e) {
                Log.e("", "definirMoneda: ", e);
            }
        }
        return moneda;
    }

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
