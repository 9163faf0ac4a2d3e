/*
 * Offers a choice among four fixed mobile operators in a spinner and holds a connection to
 * ServicioSockets while in the foreground. onResume binds to the service, creating it if needed.
 * Once the binder arrives, mConnection registers this activity as a client under the name
 * "RecargasActivity" and sets mBound. onStop releases the connection.
 */
package com.solnevel.conductor.vista;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionRecargas;
import com.solnevel.conductor.service.ServicioSockets;

import java.util.ArrayList;
import java.util.List;

public class RecargasActivity extends AppCompatActivity implements OnComunicacionRecargas {

    //COMPONENTES
    @BindView(R.id.spinner)
    Spinner spinner;
    //CLASE
    ServicioSockets servicioSocket;
    //VALORES
    private boolean mBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recargas);
        ButterKnife.bind(this);

        List<String> operadora = new ArrayList<>();
        operadora.add("Claro");
        operadora.add("Movistar");
        operadora.add("CNT");
        operadora.add("Tuenti");
        // No separate dropdown resource is set, so this item layout serves both the closed spinner
        // and its open list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, operadora);
        spinner.setAdapter(dataAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * COMPROBAR CONEXION A SERVICIO
     */
    ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Casting to ServicioSockets.LocalBinder gives direct access to the service object, on
            // which this activity registers itself; servicioSocket stays null until this first
            // runs.
            ServicioSockets.LocalBinder binder = (ServicioSockets.LocalBinder) service;
            servicioSocket = binder.getService();
            servicioSocket.registerCliente(RecargasActivity.this, "RecargasActivity");
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this when the service's connection is lost, not on unbindService;
            // servicioSocket keeps its last value.
            mBound = false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, ServicioSockets.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the connection result arrives
        // later through mConnection.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        new Utilidades().hideFloatingView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mConnection != null) {
            unbindService(mConnection);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
