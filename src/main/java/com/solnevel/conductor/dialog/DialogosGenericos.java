/*
 * Builds and shows the app's dialogs: about, terms and conditions, the ride or order request
 * detail with its map, support contact, and the confirmation for a possible-requests notice. Two
 * fields carry state between a method and its listeners. `dialogTerminos` lets the terms buttons,
 * wired before the dialog exists, dismiss it. `mapFragment` is read by the request dialog's detach
 * and button listeners when they fire. User choices go back to the caller through the two nested
 * callback interfaces. Some methods need an `AppCompatActivity`, because they cast the given
 * `Activity` to reach its support fragment manager.
 */
package com.solnevel.conductor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.Destino;
import com.solnevel.conductor.modelo.Solicitud;
import com.solnevel.conductor.service.ServicioSockets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogosGenericos {

    private static final String TAG = DialogosGenericos.class.getSimpleName();
    /**
     * Reassigned on every `mostrarInformaciosnUsuario` call. The listeners read the field when
     * they fire, not when they are wired, so they act on the most recently looked-up fragment.
     */
    public SupportMapFragment mapFragment;
    /**
     * Holds the latest terms dialog. It is assigned before `show()`, so a button click can never
     * find it unset for that dialog.
     */
    private AlertDialog dialogTerminos;

    public void mostrarAcercaDe(final Context context) {
        LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vistaLayout = inflter.inflate(R.layout.dialog_informacion_aplicacion, null, false);
        TextView textView = vistaLayout.findViewById(R.id.tv_info_version);
        // The version string comes from `Utilidades.obtenerVersion` and is prefixed with "Version:
        // ".
        textView.setText("Version: " + new Utilidades().obtenerVersion(context));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(vistaLayout);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The dialog cannot be cancelled; an answer (either button) closes it. The callback gets true only
     * while the checkbox is checked. Accepting unchecked shows a toast and makes no callback.
     */
    public void terminosCondiciones(final Context context, final OnComunicacionTerminosCondiciones onComunicacionTerminosCondiciones) {
        final Utilidades utilidades = new Utilidades();
        LayoutInflater inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vistaLayout = inflter.inflate(R.layout.dialog_terminos_condiciones, null, false);
        final CheckBox chkTerminoCondiciones = vistaLayout.findViewById(R.id.chk_termino_condiciones);
        TextView tvTerminosCondiciones = vistaLayout.findViewById(R.id.tv_terminos_condiciones);
        utilidades.subrayarTextoConAcciones(tvTerminosCondiciones.getText().toString(), tvTerminosCondiciones);
        // Tapping the terms text opens the address in whatever app handles `ACTION_VIEW`. The
        // dialog itself stays open.
        tvTerminosCondiciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.empresa.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        // `dialogTerminos` is read at click time, which is why it is stored in a field rather than
        // in a local variable captured before `create()`.
        vistaLayout.findViewById(R.id.btn_aceptar_terminos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkTerminoCondiciones.isChecked()) {
                    onComunicacionTerminosCondiciones.respuestaTerminosCondiciones(true);
                    dialogTerminos.dismiss();
                } else {
                    Toast.makeText(context, "Usted debe seleccionar que acepta los términos y condiciones para continuar.", Toast.LENGTH_LONG).show();
                }
            }
        });
        vistaLayout.findViewById(R.id.btn_cancelar_terminos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComunicacionTerminosCondiciones.respuestaTerminosCondiciones(false);
                dialogTerminos.dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(vistaLayout);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // Must be stored before the dialog is shown so that both button listeners can dismiss it.
        dialogTerminos = dialog;
        dialog.show();
    }

    /**
     * Builds the request detail dialog but does not show it. The caller gets a cancelable `Dialog`
     * to show. `datosExtra` must be non-null, because its length is read unconditionally.
     */
    public Dialog mostrarInformaciosnUsuario(final Activity activity, final Context context, final Solicitud solicitudSeleccionada, String datosExtra, final OnComunicacionCliente onComunicacionCliente) {
        // Reused as the neighbourhood part of the joined destination line.
        String mensaje = "";
        LayoutInflater factory = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder settingsDialog = new AlertDialog.Builder(context);
        View someView = factory.inflate(R.layout.dialog_informacion_solicitud, null, false);
        TextView tv_cliente = someView.findViewById(R.id.tvCliente);
        TextView solicitud = someView.findViewById(R.id.tv_codigo);
        TextView cod_solicitud = someView.findViewById(R.id.tv_codigo_dos);
        final TextView encabezado = someView.findViewById(R.id.tv_encabezado);
        LinearLayout fondo_layout = someView.findViewById(R.id.fondoLayout);
        TextView calle_principal_tv = someView.findViewById(R.id.tv_calle_principal);
        TextView calle_principal_et = someView.findViewById(R.id.etCallePrincipal);
        TextView etIntersecion = someView.findViewById(R.id.et_intersecion);
        TextView tv_interseccion = someView.findViewById(R.id.tv_interseccion);
        TextView etBarrio = someView.findViewById(R.id.et_barrio);
        TextView tv_barrio = someView.findViewById(R.id.tv_barrio);
        TextView etReferencia = someView.findViewById(R.id.et_referencia);
        TextView tv_referencia = someView.findViewById(R.id.tv_referencia);

        LinearLayout layautInfoPedido = someView.findViewById(R.id.layaut_info_pedido);
        TextView tv_lugar_compra = someView.findViewById(R.id.tv_lugar_compra);
        TextView tv_lugar_inicio = someView.findViewById(R.id.tv_lugar_inicio);

        TextView tvInfoPedidoEncabezado = someView.findViewById(R.id.tv_info_pedido_enca);
        TextView et_pedido = someView.findViewById(R.id.tv_info_pedido);

        Button btnUbicarMapa = someView.findViewById(R.id.btn_ubicar_mapa);

        LinearLayout lyDestinoLd = someView.findViewById(R.id.ly_destino_ld);
        // Only the first destination of `getlD()` is shown. A null or empty list hides the whole
        // destination block.
        if (solicitudSeleccionada.getlD() != null && solicitudSeleccionada.getlD().size() > 0) {
            TextView tvDestinoBarrio = someView.findViewById(R.id.tv_destino_barrio);
            TextView tvDestinoCallePrincipal = someView.findViewById(R.id.tv_destino_calle_principal);
            TextView tvDestinoCalleSecundaria = someView.findViewById(R.id.tv_destino_barrio_calle_secundaria);
            TextView tvDestinoRerencia = someView.findViewById(R.id.tv_destino_refencia);
            Destino destino = solicitudSeleccionada.getlD().get(0);
            String cp, cs, ref;
            // Each part gets its prefix only when non-empty. For example, neighbourhood "Centro",
            // main street "Av 1" and the rest empty gives "Barrio. Centro CP. Av 1".
            if (destino.getDesBar().isEmpty()) {
                mensaje = "";
            } else {
                mensaje = "Barrio. " + destino.getDesBar();
            }
            if (destino.getDesCp().isEmpty()) {
                cp = "";
            } else {
                cp = " CP. " + destino.getDesCp();
            }
            if (destino.getDesCs().isEmpty()) {
                cs = "";
            } else {
                cs = " CS. " + destino.getDesCs();
            }
            if (destino.getDesRef().isEmpty()) {
                ref = "";
            } else {
                ref = " RF. " + destino.getDesRef();
            }
            tvDestinoBarrio.setText(mensaje.concat(cp).concat(cs).concat(ref));
            tvDestinoCallePrincipal.setText(destino.getDesCp());
            tvDestinoCalleSecundaria.setText(destino.getDesCs());
            tvDestinoRerencia.setText(destino.getDesRef());
            TextView tvDestinoCosto = someView.findViewById(R.id.tv_destino_costo);
            TextView tvDestinoTiempo = someView.findViewById(R.id.tv_destino_tiempo);
            TextView tvDestinoDistancia = someView.findViewById(R.id.tv_destino_distancia);
            // Cost is shown by `toString()`, and distance gets " Km" appended, so a distance of
            // 3.5 shows "3.5 Km".
            tvDestinoCosto.setText(destino.getDesC().toString());
            tvDestinoTiempo.setText(destino.getDesT());
            tvDestinoDistancia.setText(destino.getDesDis().toString().concat(" Km"));
        } else {
            lyDestinoLd.setVisibility(View.GONE);
        }

        // The map fragment is found by id in the activity's layout, not in the dialog view. Its
        // view is hidden, and the map is set up asynchronously when ready.
        mapFragment = (SupportMapFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map_dialog);
        if (mapFragment != null) {
            mapFragment.getView().setVisibility(View.GONE);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Places a client marker at the request's coordinates and fixes the camera
                    // there at zoom 17 with no tilt.
                    LatLng posicion = new LatLng(solicitudSeleccionada.getLatitud(), solicitudSeleccionada.getLongitud());
                    googleMap.addMarker(new MarkerOptions()
                            .position(posicion)
                            .title("Cliente")
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_user_map_osm)))
                            .snippet(solicitudSeleccionada.getNombresCliente()));

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(posicion)
                            .zoom(17)
                            .tilt(0)
                            .build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // Zoom gestures, compass, zoom controls and map toolbar are all disabled.
                    googleMap.getUiSettings().setZoomGesturesEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                }
            });
        } else {
            // Without the fragment, only a toast appears. The rest of the dialog is still built.
            Toast.makeText(context, "Error - Map Fragment was null!!", Toast.LENGTH_SHORT).show();
        }

        solicitud.setVisibility(View.VISIBLE);
        cod_solicitud.setVisibility(View.VISIBLE);
        // The shown code is the order id when it is non-zero, otherwise the request id. For
        // example, order 0 and request 123 show "123". The initial value is always overwritten.
        String codSolicitud = "00000";
        if (solicitudSeleccionada.getIdPedido() != 0) {
            codSolicitud = String.valueOf(solicitudSeleccionada.getIdPedido());
            solicitud.setText(codSolicitud);
            cod_solicitud.setText(codSolicitud);
        } else {
            codSolicitud = String.valueOf(solicitudSeleccionada.getIdSolicitud());
            solicitud.setText(codSolicitud);
            cod_solicitud.setText(codSolicitud);
        }

        // A zero request id changes the main-street label and the background colour. The label
        // text set here is replaced later from `headerSoporteDireccion[0]`, so only the background
        // change remains.
        if (solicitudSeleccionada.getIdSolicitud() == 0) {
            calle_principal_tv.setText(context.getString(R.string.str_direccion));
            fondo_layout.setBackgroundResource(R.color.plomo_cambio);
        }
        // When the dialog view leaves the window, the map fragment is removed from the activity.
        // `commit()` throws `IllegalStateException` once the activity state is saved, and that
        // case is only logged.
        someView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Log.e(TAG, "onViewAttachedToWindow: ");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Log.e(TAG, "onViewDetachedFromWindow: ");
                try {
                    ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                            .remove(mapFragment)
                            .commit();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "onViewDetachedFromWindow: " + e.getMessage());
                }
            }
        });

        // Etiquetas de la dirección configurables desde los datos extra (id 5 a 8)
        String[] headerSoporteDireccion = {"Calle Principal", "Intersección", "Barrio", "Referencia"};
        // An empty string skips parsing and keeps the default labels. Each array object with id 5
        // to 8 and `"h"` equal to 1 replaces that slot with its `"nb"` text. For example,
        // `[{"id":6,"h":1,"nb":"Esquina"}]` relabels the intersection as "Esquina". Other ids are
        // ignored.
        if (datosExtra.length() > 0)
            try {
                JSONObject objetoJSON;
                JSONArray jsonArray = new JSONArray(datosExtra);
                for (int i = 0; i < jsonArray.length(); i++) {
                    objetoJSON = jsonArray.getJSONObject(i);
                    if (objetoJSON.has("id")) {
                        switch (objetoJSON.getInt("id")) {
                            case 5:
                                if (objetoJSON.getInt("h") == 1) {
                                    headerSoporteDireccion[0] = objetoJSON.getString("nb");
                                }
                                break;
                            case 6:
                                if (objetoJSON.getInt("h") == 1) {
                                    headerSoporteDireccion[1] = objetoJSON.getString("nb");
                                }
                                break;
                            case 7:
                                if (objetoJSON.getInt("h") == 1) {
                                    headerSoporteDireccion[2] = objetoJSON.getString("nb");
                                }
                                break;
                            case 8:
                                if (objetoJSON.getInt("h") == 1) {
                                    headerSoporteDireccion[3] = objetoJSON.getString("nb");
                                }
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        // Labels are applied after parsing, so the defaults are used for any slot not overridden.
        calle_principal_tv.setText(headerSoporteDireccion[0]);
        tv_interseccion.setText(headerSoporteDireccion[1]);
        tv_barrio.setText(headerSoporteDireccion[2]);
        tv_referencia.setText(headerSoporteDireccion[3]);

        tv_cliente.setText(solicitudSeleccionada.getNombresCliente());
        calle_principal_et.setText(solicitudSeleccionada.getCallePrincipal());

        etIntersecion.setText(solicitudSeleccionada.getCalleSecundaria());
        etBarrio.setText(solicitudSeleccionada.getBarrio());
        etReferencia.setText(solicitudSeleccionada.getReferencia());

        // The intersection row shows only for a non-null, non-empty value other than the literal
        // "NONE".
        if ((solicitudSeleccionada.getCalleSecundaria() != null) && !solicitudSeleccionada.getCalleSecundaria().isEmpty()
                && (!solicitudSeleccionada.getCalleSecundaria().equals("NONE"))) {
            etIntersecion.setVisibility(View.VISIBLE);
            tv_interseccion.setVisibility(View.VISIBLE);
        } else {
            etIntersecion.setVisibility(View.GONE);
            tv_interseccion.setVisibility(View.GONE);
        }
        if ((isCampoVacio(etIntersecion)) && (etIntersecion.getText().toString().trim().equals("NONE"))) {
            etIntersecion.setVisibility(View.GONE);
            tv_interseccion.setVisibility(View.GONE);
        }
        // Neighbourhood and reference rows are hidden when their text is empty or only whitespace.
        if (isCampoVacio(etBarrio)) {
            etBarrio.setVisibility(View.GONE);
            tv_barrio.setVisibility(View.GONE);
        }
        if (isCampoVacio(etReferencia)) {
            etReferencia.setVisibility(View.GONE);
            tv_referencia.setVisibility(View.GONE);
        }
        // The button hands control to the caller and removes the map fragment, but it does not
        // dismiss the dialog itself.
        btnUbicarMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComunicacionCliente.mostrarCliente();
                ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                        .remove(mapFragment)
                        .commit();
            }
        });

        et_pedido.setText(solicitudSeleccionada.getPedido());
        tv_lugar_compra.setText(solicitudSeleccionada.getLugarCompra());

        // A non-zero order id with `getT()` equal to 1 is a purchase. Any other type of order is a
        // parcel, which also relabels the pickup and info headers. An order id of 0 is a taxi
        // request, and the order block is hidden.
        if (solicitudSeleccionada.getIdPedido() != 0) {
            if (solicitudSeleccionada.getT() == 1) {
                layautInfoPedido.setVisibility(View.VISIBLE);
                encabezado.setText(context.getString(R.string.str_solicitud_compra));
            } else {
                layautInfoPedido.setVisibility(View.VISIBLE);
                encabezado.setText(context.getString(R.string.str_solicitud_encomienda));
                tv_lugar_inicio.setText(context.getString(R.string.str_retiro_encomienda));
                tvInfoPedidoEncabezado.setText(R.string.str_informacion);
            }
        } else {
            layautInfoPedido.setVisibility(View.GONE);
            encabezado.setText(context.getString(R.string.str_solicitud_taxi));
        }

        settingsDialog.setView(someView);
        settingsDialog.setCancelable(true);
        // `create()` rather than `show()`: displaying the dialog is left to the caller.
        return settingsDialog.create();
    }

    /**
     * True when the trimmed text is empty, so whitespace-only values count as empty.
     */
    private boolean isCampoVacio(final TextView editText) {
        return editText.getText().toString().trim().equals("");
    }

    /**
     * The support dialog cannot be cancelled, so the exit icon is its only way to close.
     */
    public void dialogoContactoSoporte(Activity activity, final Utilidades utilidades) {
        final Dialog dialog;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_contactenos_soporte, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        ImageView btnsalir = view.findViewById(R.id.accion_salir);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();
        // The dialog is shown only while the activity is not finishing, because a window on a
        // finishing activity may fail to attach. The icon listener is wired afterwards, either
        // way.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        btnsalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void afirmarPosiblesSoliciudes(final Activity activity, final ServicioSockets servicioSocket, final Location locacionDefault) {
        AlertDialog.Builder dialogBuilderPosiblesSolicitudes = new AlertDialog.Builder(activity);
        dialogBuilderPosiblesSolicitudes.setTitle("Información");
        dialogBuilderPosiblesSolicitudes.setMessage("¿Está seguro que desea enviar el aviso de posibles solicitudes?");
        dialogBuilderPosiblesSolicitudes.setCancelable(false);
        dialogBuilderPosiblesSolicitudes.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null location, "Si" closes the dialog without sending anything. The
                // positive button dismisses the `AlertDialog` on its own.
                if (locacionDefault != null) {
                    servicioSocket.enviarEvento(locacionDefault, 2, 0, 0);
                }
            }
        });
        dialogBuilderPosiblesSolicitudes.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            dialogBuilderPosiblesSolicitudes.show();
        }
    }

    /**
     * Receives true only when the user accepts with the checkbox checked, and false on cancel.
     */
    public interface OnComunicacionTerminosCondiciones {
        void respuestaTerminosCondiciones(boolean aceptar);
    }

    /**
     * Called when the user asks to locate the client from the request dialog, just before the map
     * fragment is removed.
     */
    public interface OnComunicacionCliente {
        void mostrarCliente();
    }
}
