package com.solnevel.conductor.vista;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.solnevel.conductor.R;
import com.solnevel.conductor.presentador.IniciarSesionPresentador;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import butterknife.ButterKnife;

/**
 * The launcher: signs the driver in, keeps the driver's data in the "login" preferences and the
 * configuration in "parametros_configuracion", then opens the main screen.
 */
public class IniciarSesionBaseActivity extends AppCompatActivity implements IniciarSesionPresentador.OnComunicacionIniciarSesion {

    Button button2;
    EditText txtUsuarioemail;
    EditText txtclavUsuario;
    CheckBox mostrarContrasenia;
    EditText tvEstadoInternet;
    Button btnAcceder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iniciar_sesion);
        ButterKnife.bind(this);
        mostrarContrasenia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                txtclavUsuario.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                txtclavUsuario.setSelection(txtclavUsuario.length());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkInfo red = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        tvEstadoInternet.setVisibility(red != null && red.isConnected() ? View.GONE : View.VISIBLE);
    }

    public void onClick(View view) {
        if (view.getId() != R.id.btnAcceder) {
            return;
        }
        String usuario = txtUsuarioemail.getText().toString().trim();
        String clave = txtclavUsuario.getText().toString();
        if (usuario.isEmpty() || clave.isEmpty()) {
            Toast.makeText(this, R.string.msj_ingrese_usuario_clave, Toast.LENGTH_LONG).show();
            return;
        }
        btnAcceder.setEnabled(false);
        new IniciarSesionPresentador(this).iniciarSesion(usuario, clave);
    }

    @Override
    public void respuestaIniciarSesion(String respuesta) {
        btnAcceder.setEnabled(true);
        if (respuesta == null) {
            Toast.makeText(this, R.string.msj_sin_conexion_servidor, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject object = new JSONObject(respuesta);
            if (object.getInt("en") != 1) {
                Toast.makeText(this, object.getString("m"), Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject datos = object.getJSONObject("l");
            SharedPreferences.Editor login = getSharedPreferences("login", MODE_PRIVATE).edit();
            for (Iterator<String> claves = datos.keys(); claves.hasNext(); ) {
                String clave = claves.next();
                Object valor = datos.get(clave);
                if (valor instanceof Integer) {
                    login.putInt(clave, (Integer) valor);
                } else {
                    login.putString(clave, String.valueOf(valor));
                }
            }
            login.apply();
            getSharedPreferences("parametros_configuracion", MODE_PRIVATE).edit()
                    .putString("datos_configuracion", object.getJSONArray("datos_configuracion").toString()).apply();
            // The taximeter's fare (modelo.DatosTaximetro), for the drivers whose company has one.
            if (object.has("datos_taximetro")) {
                getSharedPreferences("datos_taximetro", MODE_PRIVATE).edit()
                        .putString("datos", object.getJSONObject("datos_taximetro").toString()).apply();
            }
            startActivity(new Intent(this, MapaBaseActivity.class));
            finish();
        } catch (JSONException e) {
            Toast.makeText(this, R.string.msj_sin_conexion_servidor, Toast.LENGTH_LONG).show();
        }
    }
}
