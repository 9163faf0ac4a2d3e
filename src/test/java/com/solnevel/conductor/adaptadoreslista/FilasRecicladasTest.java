/*
 * Checks that list adapters reset a recycled row. Each test parses a two-item list with Gson and
 * creates one holder. It binds that same holder first to an item that sets a background, label or
 * pin, and then to an item that does not. The assertions then require that nothing from the first
 * bind remains visible.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnevel.conductor.modelo.ConsultarMovimientos;
import com.solnevel.conductor.modelo.Cuenta;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;
import com.solnevel.conductor.modelo.TransaccionesSaldoKtaxi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A list row that scrolls out is bound again to another item: it shows that item alone, none of
 * the colours, labels or pins of the row it showed before.
 */
@RunWith(RobolectricTestRunner.class)
public class FilasRecicladasTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh Activity and parent.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Passed as the parent to onCreateViewHolder, so rows inflate with layout params from a real
     * ViewGroup.
     */
    private final FrameLayout padre = new FrameLayout(activity);

    /**
     * The TypeToken keeps the element type, so Gson builds T objects and not maps.
     */
    private static <T> ArrayList<T> lista(String json, TypeToken<ArrayList<T>> tipo) {
        return new Gson().fromJson(json, tipo.getType());
    }

    @Test
    public void earningsBalanceColour() {
        // The first item, e "1" with saldo 2, is bound first; the second, e "0" with saldo 0, must
        // leave the balance with no background.
        CuentaAdapter adapter = new CuentaAdapter(lista("[{\"e\":\"1\",\"saldo\":2},{\"e\":\"0\",\"saldo\":0}]",
                new TypeToken<ArrayList<Cuenta.C>>() {}), activity, "USD");
        CuentaAdapter.CuentaViewHolder holder = adapter.onCreateViewHolder(padre, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertNull(holder.tvSaldoKtaxi.getBackground());
    }

    @Test
    public void voucherPinOfRidesAndPurchases() {
        // Rebinding from tipo 1 with pin "4321" to tipo 0 must hide the pin row.
        HistorialRecyclerAdapter carreras = new HistorialRecyclerAdapter(lista("[{\"tipo\":1,\"pin\":\"4321\"},{\"tipo\":0}]",
                new TypeToken<ArrayList<ItemHistorialSolicitud>>() {}));
        HistorialRecyclerAdapter.DataObjectHolder carrera = carreras.onCreateViewHolder(padre, 0);
        carreras.onBindViewHolder(carrera, 0);
        carreras.onBindViewHolder(carrera, 1);
        assertEquals(View.GONE, carrera.llPinVaucher.getVisibility());

        // Same rule for purchases, with the field t instead of tipo.
        HistorialComprasRecyclerAdapter compras = new HistorialComprasRecyclerAdapter(lista("[{\"t\":1},{\"t\":0}]",
                new TypeToken<ArrayList<ItemHistorialCompras>>() {}));
        HistorialComprasRecyclerAdapter.DataObjectHolder compra = compras.onCreateViewHolder(padre, 0);
        compras.onBindViewHolder(compra, 0);
        compras.onBindViewHolder(compra, 1);
        assertEquals(View.GONE, compra.llPinVaucher.getVisibility());
    }

    @Test
    public void balanceAndCardTransactionStates() {
        // iT 1 and iE 2 set both backgrounds; the row rebound to iT 0 and iE 0 must have none on
        // the status or the row.
        RvAdapterTransaccionesKtaxi saldo = new RvAdapterTransaccionesKtaxi(activity, lista("[{\"iT\":1,\"iE\":2},{\"iT\":0,\"iE\":0}]",
                new TypeToken<ArrayList<TransaccionesSaldoKtaxi.LT>>() {}));
        RvAdapterTransaccionesKtaxi.MyViewHolder fila = saldo.onCreateViewHolder(padre, 0);
        saldo.onBindViewHolder(fila, 0);
        saldo.onBindViewHolder(fila, 1);
        assertNull(fila.tvEstado.getBackground());
        assertNull(fila.lyPrincipal.getBackground());

        RvAdapterTransaccionesTarjetaCredito tarjeta = new RvAdapterTransaccionesTarjetaCredito(activity,
                lista("[{\"reverso\":1,\"iE\":3},{\"reverso\":0,\"iE\":0}]", new TypeToken<ArrayList<ConsultarMovimientos.LT>>() {}));
        RvAdapterTransaccionesTarjetaCredito.MyViewHolder movimiento = tarjeta.onCreateViewHolder(padre, 0);
        tarjeta.onBindViewHolder(movimiento, 0);
        // reverso 1 shows "Revertido"; after rebinding to reverso 0 the text must be empty, not
        // left over.
        assertEquals("Revertido", movimiento.tvEstadoReverso.getText().toString());
        tarjeta.onBindViewHolder(movimiento, 1);
        assertEquals("", movimiento.tvEstadoReverso.getText().toString());
        assertNull(movimiento.tvEstado.getBackground());
    }
}
