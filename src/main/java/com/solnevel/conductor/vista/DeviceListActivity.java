package com.solnevel.conductor.vista;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solnevel.conductor.R;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices; the chosen one's address goes back to the caller
 * (TaximetroActivity, to link the receipt printer) under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends AppCompatActivity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        final ArrayList<BluetoothDevice> dispositivos = new ArrayList<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        ArrayList<String> nombres = new ArrayList<>();
        for (BluetoothDevice dispositivo : dispositivos) {
            nombres.add(dispositivo.getName() + "\n" + dispositivo.getAddress());
        }
        ListView lista = findViewById(R.id.lista_dispositivos);
        lista.setEmptyView(findViewById(R.id.tv_sin_dispositivos));
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent datos = new Intent();
                datos.putExtra(EXTRA_DEVICE_ADDRESS, dispositivos.get(position).getAddress());
                setResult(Activity.RESULT_OK, datos);
                finish();
            }
        });
    }
}
