package com.solnevel.conductor.vista;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;

/**
 * Shows one ride of the history, given under "itemHistorialSolicitud" by HistorialRecyclerAdapter.
 */
public class DetalleSolicitudActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_historial);
        setTitle(R.string.str_detalle_solicitud);
        ItemHistorialSolicitud item = (ItemHistorialSolicitud) getIntent().getSerializableExtra("itemHistorialSolicitud");
        ((TextView) findViewById(R.id.tvDireccion)).setText(getString(R.string.str_detalle_direccion, item.getCallePrincipal(), item.getCalleSecundaria()));
        ((TextView) findViewById(R.id.tvBarrio)).setText(getString(R.string.str_detalle_barrio, item.getBarrioCliente()));
        ((TextView) findViewById(R.id.tvEmpresa)).setText(getString(R.string.str_detalle_empresa, item.getEmpresa()));
        ((TextView) findViewById(R.id.tvPlaca)).setText(getString(R.string.str_detalle_placa, item.getPlaca()));
        ((TextView) findViewById(R.id.tvFecha)).setText(getString(R.string.str_detalle_fecha, item.getFecha(), item.getHora()));
        // Tipo 1 is a voucher ride: its pin is shown, as in the list.
        if (item.getTipo() == 1) {
            TextView tvPin = findViewById(R.id.tvPinVaucher);
            tvPin.setText(getString(R.string.str_detalle_pin, item.getPin()));
            tvPin.setVisibility(View.VISIBLE);
        }
    }
}
