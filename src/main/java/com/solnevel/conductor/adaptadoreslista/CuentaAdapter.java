/*
 * Binds a list of Cuenta.C rows into grid_header cards in a RecyclerView. For each row,
 * onBindViewHolder picks an icon from getTipo and writes cartera and cuenta. It formats the
 * amount, balance and tip through Utilidades.dosDecimales, with the currency text after each one.
 * It then hands getE, parsed by getNumero, and the balance to colorCart to color the balance
 * field. updateItem swaps the whole list and redraws every row, and the list must stay non-null
 * because getItemCount reads its size directly.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.Cuenta;

import java.util.ArrayList;
import java.util.List;

public class CuentaAdapter extends RecyclerView.Adapter<CuentaAdapter.CuentaViewHolder> {
    /**
     * One formatter shared by every bind; all three amounts in a row go through its dosDecimales
     * with the adapter's context.
     */
    private Utilidades utilidades = new Utilidades();
    /**
     * Backing rows; the adapter keeps the reference it is given, so changes the caller makes to
     * that list appear on the next notify.
     */
    private List<Cuenta.C> items;
    private Context context;
    /**
     * Currency text appended after each amount, separated by one space.
     */
    private String moneda;


    /**
     * The list is kept as given, not copied; passing null makes getItemCount throw on the first
     * layout.
     */
    public CuentaAdapter(ArrayList<Cuenta.C> items, Context context, String moneda) {
        this.items = items;
        this.context = context;
        this.moneda = moneda;

    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so every visible row is rebound from the
     * new data, with no per-item change or animation.
     */
    public void updateItem(List<Cuenta.C> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public CuentaAdapter.CuentaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attach false gives the card the parent's layout params
        // while leaving the attach to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_header, parent, false);

        return new CuentaAdapter.CuentaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CuentaAdapter.CuentaViewHolder holder, int position) {

        // getTipo picks the icon: 1 voucherapp, 2 electronic money, 3 payphone, 5 vouchercall, 6
        // credit card. Setting it on every bind keeps a recycled card from showing the previous
        // row's icon.
        switch (items.get(position).getTipo()) {
            case 1:
                // setBackground exists from API 16; below that, the older setBackgroundDrawable
                // does the same job.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.voucherapp));
                } else {
                    holder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.voucherapp));
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_dinero_electronico));
                } else {
                    holder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_dinero_electronico));
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_icon_payphone));
                } else {
                    holder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_icon_payphone));
                }
                break;
            case 5:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.vouchercall));
                } else {
                    holder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.vouchercall));
                }
                break;
            case 6:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_icon_tarjeta_credito));
                } else {
                    holder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_icon_tarjeta_credito));
                }
                break;
            // Also reached by 4, 0 and any value not listed above.
            default:
                //efectivo
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imagen.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_efectivo));
                } else {
                    holder.imagen.setBackgroundDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_efectivo));
                }
                break;
        }


        holder.cartera.setText(items.get(position).getCartera());
        holder.cuenta.setText(items.get(position).getCuenta());
        holder.dinero.setTextColor(context.getResources().getColor(R.color.negro_letra));
        holder.dinero.setTextColor(context.getResources().getColor(R.color.negro_letra));
        holder.dinero.setTextColor(context.getResources().getColor(R.color.negro_letra));

        // If dosDecimales returns "12.50" and moneda is "USD", the text is "12.50 USD".
        String dinero = utilidades.dosDecimales(context,items.get(position).getDinero()) + " " + moneda;
        // getE is parsed first, and a null or empty value counts as 0. So a row with no e and a
        // balance of 3 gets the ktaxi color, while 1 or 2 always give verde or rojo.
        colorCart(getNumero(items.get(position).getE()), items.get(position).getSaldo(), holder.tvSaldoKtaxi);

        // The label comes from the str_adaptador resource, followed by the balance and the
        // currency, each separated by a space.
        String saldoKtaxi = context.getString(R.string.str_adaptador) + " " + utilidades.dosDecimales(context,items.get(position).getSaldo()) + " " + moneda;
        // The tip label is written in the code, not read from resources, so it does not follow the
        // device language.
        String propina = "Propina " + utilidades.dosDecimales(context,items.get(position).getPropina()) + " " + moneda;

        holder.dinero.setText(dinero);

        holder.tvSaldoKtaxi.setText(saldoKtaxi);
        holder.tvPropina.setText(propina);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns 0 for null or empty text. Anything Integer.parseInt rejects, such as " 1" or "1.0",
     * throws NumberFormatException to the caller, which here is onBindViewHolder.
     */
    public int getNumero(String num) {
        if (num != null && !num.isEmpty()) {
            return Integer.parseInt(num);

        } else {
            return 0;
        }
    }

    /**
     * Branch order matters. A b of 0 or below with a positive balance takes the ktaxi color. A b
     * of 1 is verde and 2 is rojo whatever the balance. Any other case clears the background, so a
     * reused view doesn't keep the previous row's color.
     */
    public void colorCart(int b, double balance, TextView textView) {
        if (b <= 0 && balance > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A color resource passed to getDrawable comes back as a drawable filled with that
                // color.
                textView.setBackground(context.getResources().getDrawable(R.color.ktaxi));
            } else {
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.color.ktaxi));
            }
        } else if (b == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(context.getResources().getDrawable(R.color.verde));
            } else {
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.color.verde));
            }
        } else if (b == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(context.getResources().getDrawable(R.color.rojo));
            } else {
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.color.rojo));
            }
        } else {
            textView.setBackgroundResource(0);
        }

    }

    /**
     * Looks up each child view once when the holder is built, so binding only sets values.
     */
    public static class CuentaViewHolder extends RecyclerView.ViewHolder {
        public ImageView imagen;
        public TextView cartera, cuenta, dinero, tvSaldoKtaxi, tvPropina;
        public CardView cardFondo;

        public CuentaViewHolder(View itemView) {
            super(itemView);
            imagen = itemView.findViewById(R.id.imagen);
            cartera = itemView.findViewById(R.id.nombre);
            cuenta = itemView.findViewById(R.id.descripcion);
            dinero = itemView.findViewById(R.id.dinero);
            tvSaldoKtaxi = itemView.findViewById(R.id.tv_saldo_ktaxi);
            tvPropina = itemView.findViewById(R.id.tv_propina);
            cardFondo = itemView.findViewById(R.id.cart_fondo);
        }
    }
}
