package com.solnevel.conductor.vista;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solnevel.conductor.R;
import com.solnevel.conductor.interfaces.OnComunicacionServicios;
import com.solnevel.conductor.modelo.CompraServiciosCategorias;
import com.solnevel.conductor.modelo.SaldoKtaxi;
import com.solnevel.conductor.presentador.SaldoKtaxiPresentador;

/**
 * The shops of the category passed in "categoria"; a tap opens MapaSaldoKtaxi to pay at that shop.
 */
public class DetalleCompraServicioActivity extends AppCompatActivity implements OnComunicacionServicios {

    private ArrayAdapter<SaldoKtaxi.CompraServicios.LS> adaptador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_compra_servicio);
        CompraServiciosCategorias.LC categoria = getIntent().getParcelableExtra("categoria");
        setTitle(categoria.getNombre());
        adaptador = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lista = findViewById(R.id.lista_servicios);
        lista.setAdapter(adaptador);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DetalleCompraServicioActivity.this, MapaSaldoKtaxi.class);
                intent.putExtra("CompraServicios", adaptador.getItem(position));
                startActivity(intent);
            }
        });
        SharedPreferences spLogin = getSharedPreferences("login", MODE_PRIVATE);
        new SaldoKtaxiPresentador(null, this, null).consultarServicios(categoria.getIdCategoria(),
                spLogin.getInt("idVehiculo", 0), spLogin.getInt("idUsuario", 0), spLogin.getInt("idCiudad", 0));
    }

    @Override
    public void respuestaServidorServicios(SaldoKtaxi.CompraServicios compraServicios) {
        if (compraServicios != null && compraServicios.getEn() == 1) {
            adaptador.addAll(compraServicios.getLS());
        } else {
            Toast.makeText(this, compraServicios != null ? compraServicios.getM()
                    : "No se puede obtener los datos.", Toast.LENGTH_LONG).show();
        }
    }
}
