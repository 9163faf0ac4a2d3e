/*
 * Shows a screen with a RecyclerView, a comment field and two buttons bound with ButterKnife, and
 * hides the floating view each time it resumes.
 */
package com.solnevel.conductor.vista;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;

public class RazonesCancelarActivity extends AppCompatActivity {

    @BindView(R.id.my_recycler_datos)
    RecyclerView myRecyclerDatos;
    @BindView(R.id.tv_comentario)
    EditText tvComentario;
    @BindView(R.id.btn_regresar)
    Button btnRegresar;
    @BindView(R.id.btn_cancelar_solicitud)
    Button btnCancelarSolicitud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razones_cancelar);
        // Binding after setContentView lets ButterKnife find the four views and attach both button
        // clicks to onViewClicked.
        ButterKnife.bind(this);
    }

    /**
     * Both buttons share this handler, which branches on the clicked view's id.
     */
    @OnClick({R.id.btn_regresar, R.id.btn_cancelar_solicitud})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_regresar:
                break;
            case R.id.btn_cancelar_solicitud:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Utilidades().hideFloatingView(this);
    }
}
