/*
 * Each row binds a Solicitud through a ViewHolder cached in the row's tag, and takes its
 * background, service name, icons and distance/time text from Utilidades. The constructor copies
 * the given list, so later changes go through ArrayAdapter's own methods. Button presses go back
 * to the screen through OnComunicacionListaAdapter: enviarTiempo with the chosen minutes,
 * masTiempo with the request. Because rows are recycled, visibility is set on both branches of
 * each condition.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.interfaces.OnComunicacionListaAdapter;
import com.solnevel.conductor.modelo.RespuestaConfiguracion;
import com.solnevel.conductor.modelo.Solicitud;

import java.util.ArrayList;

/**
 * Rows of the request list: service, type, payment and GPS icons, address, neighbourhood and
 * time/distance to the passenger. A ride's row sends its first offered time at once; "Más tiempo"
 * opens the request's dialog. A tap on the row itself is handled by the list.
 */
public class AdaptadorListaSolicitudes extends ArrayAdapter<Solicitud> {

    private final OnComunicacionListaAdapter onComunicacionListaAdapter;
    private final Utilidades utilidades = new Utilidades();

    public AdaptadorListaSolicitudes(Context context, ArrayList<Solicitud> listaSolicitudes,
                                     OnComunicacionListaAdapter onComunicacionListaAdapter) {
        // A copy, so ArrayAdapter's add and remove never touch the caller's list.
        super(context, R.layout.item_lista_solicitud, new ArrayList<>(listaSolicitudes));
        this.onComunicacionListaAdapter = onComunicacionListaAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the view lookups happen once per new row; a recycled row brings its
        // ViewHolder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_lista_solicitud, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Solicitud solicitud = getItem(position);

        // The background depends on kiosk, payment type, whether it is an order and its t value,
        // all read from the request.
        holder.lyFondo.setBackgroundDrawable(utilidades.drawableFondoSolicitud(solicitud.isQuiosco(),
                solicitud.getTipoFormaPago(), solicitud.isPedido(), solicitud.getT(), getContext()));
        // Reset to visible on every bind before definirNombreServicio fills it from the request.
        holder.tvServicio.setVisibility(View.VISIBLE);
        utilidades.definirNombreServicio(solicitud, holder.tvServicio);
        // The type icon uses t only for orders; every other request passes 0.
        holder.imgTipo.setImageResource(utilidades.iconTipoSolitud(solicitud.isPedido() ? solicitud.getT() : 0));
        holder.imgFormaPago.setImageResource(utilidades.iconFormaPagoSolicitud(solicitud.getTipoFormaPago()));
        // The GPS icon depends on a setting read for each row, and is hidden otherwise so a
        // recycled row does not keep an old icon.
        if (RespuestaConfiguracion.isActivarIconoEstadoGpsSolicitud(getContext())) {
            holder.imgEstadoGps.setVisibility(View.VISIBLE);
            holder.imgEstadoGps.setImageResource(utilidades.iconEstadoGpsEnSolicitud(solicitud.getConP()));
        } else {
            holder.imgEstadoGps.setVisibility(View.GONE);
        }
        String direccion = solicitud.getCallePrincipal();
        // The cross street is added only when ocularMostrarCampos accepts it and it is not empty,
        // giving "A y B"; otherwise only the main street shows.
        if (utilidades.ocularMostrarCampos(solicitud.getCalleSecundaria()) && !solicitud.getCalleSecundaria().isEmpty()) {
            direccion = direccion.concat(" y ").concat(solicitud.getCalleSecundaria());
        }
        holder.tvDireccion.setText(direccion);
        if (utilidades.ocularMostrarCampos(solicitud.getBarrio())) {
            holder.tvBarrio.setVisibility(View.VISIBLE);
            holder.tvBarrio.setText(solicitud.getBarrio());
        } else {
            holder.tvBarrio.setVisibility(View.GONE);
        }
        holder.tvDistanciaTiempo.setText(utilidades.tiempoDistancia(solicitud));

        // Orders get no quick-time button; rides offer their first listed time.
        if (solicitud.isPedido()) {
            holder.btnEnviarTiempo.setVisibility(View.GONE);
        } else {
            // An empty time list falls back to 1 minute: [5, 10] shows "5 min" and [] shows "1
            // min".
            final int tiempo = solicitud.getTiempos().size() > 0 ? solicitud.getTiempos().get(0) : 1;
            holder.btnEnviarTiempo.setVisibility(View.VISIBLE);
            holder.btnEnviarTiempo.setText(tiempo + " min");
            // tiempo and solicitud are captured for this bind, so a recycled row's new listener
            // replaces the old one and sends its own values.
            holder.btnEnviarTiempo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onComunicacionListaAdapter.enviarTiempo(tiempo, solicitud);
                }
            });
        }
        // Set on every row, orders included.
        holder.btnMasTiempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComunicacionListaAdapter.masTiempo(solicitud);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views so findViewById runs only once per inflated row.
     */
    private static class ViewHolder {
        final LinearLayout lyFondo;
        final TextView tvServicio;
        final ImageView imgTipo;
        final ImageView imgFormaPago;
        final ImageView imgEstadoGps;
        final TextView tvDireccion;
        final TextView tvBarrio;
        final TextView tvDistanciaTiempo;
        final Button btnEnviarTiempo;
        final Button btnMasTiempo;

        ViewHolder(View view) {
            lyFondo = view.findViewById(R.id.ly_fondo_solicitud);
            tvServicio = view.findViewById(R.id.tv_servicio);
            imgTipo = view.findViewById(R.id.img_tipo_solicitud);
            imgFormaPago = view.findViewById(R.id.img_forma_pago);
            imgEstadoGps = view.findViewById(R.id.img_estado_gps);
            tvDireccion = view.findViewById(R.id.tv_direccion);
            tvBarrio = view.findViewById(R.id.tv_barrio);
            tvDistanciaTiempo = view.findViewById(R.id.tv_distancia_tiempo);
            btnEnviarTiempo = view.findViewById(R.id.btn_enviar_tiempo);
            btnMasTiempo = view.findViewById(R.id.btn_mas_tiempo);
        }
    }
}
