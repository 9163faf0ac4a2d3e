package com.solnevel.conductor.vista;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ItemHistorialCompras;

/**
 * Shows one purchase of the history, given under "itemHistorialCompras" by
 * HistorialComprasRecyclerAdapter.
 */
public class DetalleCompraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_historial);
        setTitle(R.string.str_detalle_compra);
        ItemHistorialCompras item = (ItemHistorialCompras) getIntent().getSerializableExtra("itemHistorialCompras");
        ((TextView) findViewById(R.id.tvDireccion)).setText(getString(R.string.str_detalle_direccion, item.getcP(), item.getcS()));
        ((TextView) findViewById(R.id.tvBarrio)).setText(getString(R.string.str_detalle_barrio, item.getB()));
        ((TextView) findViewById(R.id.tvEmpresa)).setText(getString(R.string.str_detalle_empresa, item.getNbE()));
        ((TextView) findViewById(R.id.tvPlaca)).setText(getString(R.string.str_detalle_placa, item.getPl()));
        ((TextView) findViewById(R.id.tvFecha)).setText(getString(R.string.str_detalle_fecha, item.getFecha(), item.getH()));
    }
}
