/*
 * Draws and maintains the driver's overlays on a Google map: the driver marker, markers for
 * pending requests, the current client, a parcel pickup point, destinations, a possible-requests
 * marker and a panic marker. Most single overlays live in one field each. The first placing call
 * creates them, later calls update them, and a call with a false flag removes them and resets the
 * field to null. Routes come from the Mapbox directions service: getRoute queues an asynchronous
 * request, and its callback passes the first returned route to one of the three trazarRuta
 * methods, chosen by route type and by whether a request object was passed. Each route line is
 * drawn only while its field is null, so the old line must be removed before a new one of the same
 * kind can appear.
 */
package com.solnevel.conductor.mapagestion;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.ExtraLog;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.OnComunicacionMapa;
import com.solnevel.conductor.modelo.Destino;
import com.solnevel.conductor.modelo.RespuestaConfiguracion;
import com.solnevel.conductor.modelo.RespuestaPosibleSolicitudes;
import com.solnevel.conductor.modelo.Solicitud;
import com.mapbox.services.api.ServicesException;
import com.mapbox.services.api.directions.v5.MapboxDirections;
import com.mapbox.services.api.directions.v5.models.DirectionsResponse;
import com.mapbox.services.api.directions.v5.models.DirectionsRoute;
import com.mapbox.services.commons.geojson.LineString;
import com.mapbox.services.commons.models.Position;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every drawing method takes the GoogleMap as an argument, and the instance only remembers the
 * overlays it created, so removal calls must go to the same instance that added them.
 */
public class MapViewGoogle{
    private static final String TAG = MapViewGoogle.class.getName();

    /**
     * Used to decode the mipmap icons and to read string resources for titles.
     */
    private Context context;
    /**
     * Created on the first addMarketTaxista call with a location, then only moved.
     */
    private Marker markeConductor;
    /**
     * Owned lists of markers added to the map; each is cleared right after its markers are removed
     * so no stale marker is removed twice.
     */
    private ArrayList<Marker> markeSolicitudes,markersDestino;
    /**
     * Null means the marker is not on the map; the placing methods test this to choose between
     * creating and updating.
     */
    private Marker markerCliente,markerDetino,markerEncomienda,markerPosiblesSolicitudes,markerPanico;
    /**
     * At most one line of each kind; a non-null lineSolicitud or lineEncomienda also makes
     * getRoute skip the network request.
     */
    private Polyline lineDestino,lineEncomienda,lineSolicitud;
    private Utilidades utilidades;
    /**
     * Optional listener; marketCliente calls it only when it is non-null and the driver location
     * is missing.
     */
    private OnComunicacionMapa onComunicacionMapa;

    /**
     * Both lists start empty here, so the removal loops in eliminarMarcadores and marketDestino
     * never see a null list.
     */
    public MapViewGoogle(Context context) {
        this.context = context;
        markeSolicitudes=new ArrayList<>();
        markersDestino=new ArrayList<>();
        utilidades=new Utilidades();
    }

    /**
     * Animar la camara segun las coordenadas establecidas de la ciudad
     * @param ciudad para establecer la localizacion inicial
     * @param map Mapa de google map
     */
    public void setValoresIniciales(int ciudad, GoogleMap map) {
        // A local instance, separate from the field, turns the city code into the starting
        // coordinates.
        Utilidades utilidades = new Utilidades();
        Utilidades.LatLngCiudad latLngCiudad = utilidades.getDefinirLocalizacionInicial(ciudad);
        ExtraLog.Log(TAG, "setValoresIniciales: " + latLngCiudad.getLatitud() + "LL" + latLngCiudad.getLongitud());

        LatLng location = new LatLng(latLngCiudad.getLatitud(), latLngCiudad.getLongitud());

        // Animates rather than jumps, to a fixed zoom of 12 with no tilt, regardless of the
        // current camera.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(location)
                .zoom(12)
                .tilt(0)
                .build()));
    }


    public void addMarketTaxista(LatLng location, String snippet, GoogleMap mapa, float bearing) {
        if (mapa != null) {
            // The first call with a non-null location adds the marker with its title, icon and
            // snippet; later calls only move it, so a new snippet is not applied. A null map or
            // location does nothing.
            if (markeConductor == null && location != null) {
                markeConductor = mapa.addMarker(new MarkerOptions().position(location)
                        .title("Conductor")
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_taxy_map_te)))
                        .snippet(snippet));
            } else {
                // A ClassCastException from setPosition is logged, and the marker keeps its
                // previous position.
                try {
                    if (markeConductor != null && location != null) {
                        markeConductor.setPosition(location);
                    }
                } catch (ClassCastException ex) {
                    ExtraLog.Log(TAG, "addMarketTaxista: " + ex.getMessage());
                }
            }

        }
    }
    /**
     * Añade marcadores de solicitudes
     *
     * @param mapa                 Mapa de google map
     * @param listaM     Lista de solicitudes
     */
    public void addMarketSolicitudes(GoogleMap mapa, ArrayList<Solicitud> listaM) {
        // If listaM is changed while being walked, the iterator throws; the markers already added
        // stay on the map and in markeSolicitudes.
        try {
            if (mapa != null && markeSolicitudes != null) {
                // The iterator starts after the last element, so hasPrevious walks backward; with
                // three requests, markers are added for indices 2, 1, 0 in that order.
                ListIterator<Solicitud> listIter = listaM.listIterator(listaM.size());

                // Se recorre la lista desde el final
                while(listIter.hasPrevious())
                {
                    Solicitud solicitud= listIter.previous();

                    // Default icon for plain requests; orders with getT() equal to 1 get the
                    // shopping icon, and orders with any other T value get the parcel icon.
                    BitmapDescriptor bitmapLocal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_solicitar));
                    if (solicitud.isPedido()) {
                        if (solicitud.getT() == 1) {
                            bitmapLocal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                    R.mipmap.ic_compras_taxi_osm));
                        } else {
                            bitmapLocal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                    R.mipmap.icon_enconmiendas));
                        }
                    }
                    // The snippet is "s" plus the index that indexOf returns, which is the first
                    // element equal to this one; the marker title is empty.
                    Marker m=mapa.addMarker(new MarkerOptions().position(new LatLng(solicitud.getLatitud(), solicitud.getLongitud()))
                            .icon(bitmapLocal)
                            .title("")
                            .snippet("s" + listaM.indexOf(solicitud)));
                    // Markers accumulate; calling this again without eliminarMarcadores first puts
                    // a second set on the map.
                    markeSolicitudes.add(m);

                }
            }
        } catch (ConcurrentModificationException ex) {
            Log.e(TAG, "addMarketSolicitudes: " + ex.getMessage());
        }
    }

    /**
     * Elimina todos los marcadores de las solicitudes de gestion
     *
     * @param mapa                 mapa de la gestion
     */
    public void eliminarMarcadores(GoogleMap mapa) {
        // The map must be non-null even though removal itself goes through the stored markers.
        if (mapa != null && markeSolicitudes != null) {
            if (markeSolicitudes != null && markeSolicitudes.size() > 0) {
                for (Marker m : markeSolicitudes) {
                    m.remove();
                }
                // Clearing lets the next addMarketSolicitudes start from an empty list.
                markeSolicitudes.clear();
            }
        }
    }

    /**
     * @param s  Solicitud actual del conductor
     * @param ml ubicacion del conductor
     * @param colocarMarket para colocar el marcador del cliente
     */
    public void marketCliente(Solicitud s, Location ml, GoogleMap mapa, boolean colocarMarket,
                              String accessToken) {

        // True places the client overlays and requests routes; false tears down the client, parcel
        // and destination overlays.
        if (colocarMarket) {
            if (mapa != null) {
                if (ml != null) {

                    // Only runs when no client marker exists, so repeated calls with true add
                    // nothing and request no new routes.
                    if (markerCliente == null) {
                        MarkerOptions m = new MarkerOptions();
                        m.position(new LatLng(s.getLatitud(), s.getLongitud()));
                        markerCliente = mapa.addMarker(m);
                        markerCliente.setTitle("Cliente");
                        markerCliente.setSnippet(s.getNombresCliente());
                        BitmapDescriptor bitmapLocal;
                        // Three cases: an order with T 1, any other order (a parcel with a
                        // separate pickup point), and a plain ride request.
                        if (s.isPedido()) {
                            if (s.getT() == 1) {
                                bitmapLocal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.icon_pedido_atendiendo));
                                markerCliente.setIcon(bitmapLocal);
                                // Position.fromCoordinates takes longitude first; with s null and
                                // type 1, the callback draws the result as lineSolicitud.
                                getRoute(Position.fromCoordinates(ml.getLongitude(), ml.getLatitude()), Position.fromCoordinates(s.getLongitud(), s.getLatitud()), mapa, null, accessToken, 1);


                            } else {
                                bitmapLocal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.ic_puntero_encomienda_fin));
                                markerCliente.setIcon(bitmapLocal);
                                markerCliente.setTitle("Entrega encomienda");
                                // The driver is routed to the pickup point built from getLgE and
                                // getLtE, not to the client; this route is also drawn as
                                // lineSolicitud.
                                getRoute(Position.fromCoordinates(ml.getLongitude(), ml.getLatitude()), Position.fromCoordinates(s.getLgE(), s.getLtE()), mapa, null, accessToken, 1);
                                // The pickup marker is placed once, at the same E coordinates used
                                // for the driver route.
                                if (markerEncomienda == null) {
                                    BitmapDescriptor bitmapInicio = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                            R.mipmap.ic_puntero_encomienda_inicio));
                                    MarkerOptions mInicio = new MarkerOptions();
                                    mInicio.position(new LatLng(s.getLtE(), s.getLgE()));
                                    markerEncomienda = mapa.addMarker(mInicio);
                                    markerEncomienda.setTitle("Recoje encomienda");
                                    markerEncomienda.setSnippet(s.getbE());
                                    markerEncomienda.setIcon(bitmapInicio);
                                    // Passing s makes the callback draw the pickup-to-client route
                                    // as lineEncomienda, and makes getRoute skip the request if
                                    // that line already exists.
                                    getRoute(Position.fromCoordinates(s.getLgE(), s.getLtE()), Position.fromCoordinates(s.getLongitud(), s.getLatitud()), mapa, s, accessToken, 1);
                                }
                            }
                        } else {
                            // A configuration switch chooses between an icon derived from the
                            // request's getConP value and the fixed user icon.
                            if (RespuestaConfiguracion.isActivarIconoEstadoGpsSolicitud(context)) {
                                bitmapLocal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                        utilidades.iconEstadoGpsEnSolicitudMarket(s.getConP())));
                            } else {
                                bitmapLocal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                                        R.mipmap.ic_user_map_osm));
                            }
                            markerCliente.setIcon(bitmapLocal);
                            //TRAZO DE LA RUTA HASTA EL CLIENTE DESDE LA POSICION DEL CONDUCTOR EN TIEMPO REAL
                            getRoute(Position.fromCoordinates(ml.getLongitude(), ml.getLatitude()), Position.fromCoordinates(s.getLongitud(), s.getLatitud()), mapa, null, accessToken, 1);

                            // Destination markers are added only for non-order requests whose
                            // destination list is non-null and non-empty.
                            if (s.getlD() != null && s.getlD().size() > 0) {
                                marketDestino(s, mapa, true, accessToken);
                            }
                        }
                    }
                } else {
                    // With no driver location, nothing is placed and markerCliente stays null, so
                    // a later call with a location can still create it.
                    if(onComunicacionMapa!=null)
                    {
                        onComunicacionMapa.intentarGraficar();
                    }

                }
            }
        } else {
            // Teardown runs only while a client marker exists, so parcel and destination overlays
            // are removed only together with it.
            if (mapa != null) {
                if (markerCliente != null) {
                    markerCliente.remove();
                    //borrar linea
                    trazarRutaSolicitud(mapa, null, false);
                    markerCliente = null;
                    if (markerEncomienda != null) {
                        markerEncomienda.remove();
                        markerEncomienda = null;
                        trazarRutaEncomienda(mapa, null, false);
                    }
                    // The false branch of marketDestino never reads s, so passing null is enough.
                    marketDestino(null, mapa, false, null);
                }
            }
        }
    }

    /**
     * Quita del mapa el marcador del cliente
     */
    public void borrarMarkerClienteGoogle() {
        // Only the marker leaves the map; the field keeps its reference, and the route lines,
        // parcel marker and destination markers stay.
        if (markerCliente != null) {
            markerCliente.remove();
        }
    }

    /**
     * Añade el marcador con el destino del cliente
     * @param s Solicitud con los destinos
     * @param mapaGestion Mapa de google
     * @param destino Si se colocan o se quitan los marcadores de destino
     */
    public void marketDestino(Solicitud s, GoogleMap mapaGestion, boolean destino, String accessToken) {
        // The true branch reads s.getlD() directly, so it needs a request with a non-null
        // destination list and a non-null map.
        if (destino) {
            BitmapDescriptor bitmapLocal;
            // Each destination gets a marker and a type 2 route request from the client position.
            // With two destinations, two markers are added and two requests are sent, but only the
            // first response drawn becomes lineDestino, because the second finds the field set.
            for (Destino desti : s.getlD()) {
                bitmapLocal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_destino));

                MarkerOptions md = new MarkerOptions();
                md.position(new LatLng(desti.getLtD(), desti.getLgD()));
                md.icon(bitmapLocal);
                // Each destination overwrites markerDetino, so this field holds the last marker
                // added; markersDestino keeps them all for their removal.
                markerDetino = mapaGestion.addMarker(md);
                markersDestino.add(markerDetino);
                markerDetino.setTitle(context.getString(R.string.str_destino));
                markerDetino.setSnippet(s.getNombresCliente());
                getRoute(Position.fromCoordinates(s.getLongitud(), s.getLatitud()), Position.fromCoordinates(desti.getLgD(), desti.getLtD()), mapaGestion, null, accessToken, 2);
            }
        } else {
            if (mapaGestion != null) {
                // A non-null markerDetino shows that at least one destination marker was added
                // since the last clear.
                if (markerDetino != null) {
                    for (Marker marker : markersDestino) {
                        marker.remove();
                    }
                    markersDestino.clear();
                    // The destination line is removed here as well, so a new destination route can
                    // be drawn later.
                    trazarRutaDestino(mapaGestion, null, false);
                    markerDetino = null;

                }
            }
        }
    }
    /**
     * The early return tests lineSolicitud whenever s is null, even for type 2. A destination
     * route is therefore requested only while no request line is drawn, and a parcel route only
     * while lineEncomienda is null.
     */
    public synchronized void getRoute(Position origen, Position destino, GoogleMap mapaGoogle, Solicitud s, String accessToken, final int TIPORUTA) {
        if(s==null)
        {
            if(lineSolicitud!=null)
            {
                return;
            }
        }
        else
        {
            if(lineEncomienda!=null)
            {
                return;
            }
        }
        MapboxDirections client;
        try {
            // A driving route with steps, sent to the base URL from the global settings; if build
            // throws ServicesException, the error is logged and no request is sent.
            client = new MapboxDirections.Builder<>()
                    .setOrigin(origen)
                    .setDestination(destino)
                    .setProfile("driving")
                    .setSteps(true)
                    .setAccessToken(accessToken)
                    .setBaseUrl(VariablesGlobales.IP_DIRECCIONES)
                    .build();
        } catch (ServicesException e) {
            ExtraLog.Log(TAG, "getRoute: " + e.getMessage());
            return;
        }
        // The request is asynchronous; by the time the callback runs, the line fields may have
        // changed, which is why each trazarRuta method checks its field again before drawing.
        client.enqueueCall(new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                // Only an HTTP 200 with at least one route is drawn, always the first route; other
                // codes are logged and nothing changes.
                if (response.code() == 200) {
                    if (response.body().getRoutes() != null && response.body().getRoutes().size() > 0) {
                        DirectionsRoute currentRoute = response.body().getRoutes().get(0);
                        // Type 1 with a request object goes to the parcel line, type 1 without one
                        // to the request line, and type 2 to the destination line; any other type
                        // draws nothing.
                        switch (TIPORUTA) {
                            case 1:
                                if (s != null) {
                                    trazarRutaEncomienda(mapaGoogle,currentRoute,true);

                                } else {
                                  trazarRutaSolicitud(mapaGoogle,currentRoute,true);

                                }
                                break;
                            case 2:
                                trazarRutaDestino(mapaGoogle,currentRoute,true);
                                break;
                        }
                    }
                }
                else {
                    ExtraLog.Log(TAG, "onResponse: " + response.code());
                }
            }
            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
                ExtraLog.Log(TAG, "onFailure: " + throwable.getMessage());
            }
        });
    }
    /**
     * True draws the route as the request line; false removes it and resets the field.
     */
    public void trazarRutaSolicitud(GoogleMap mapaGoogle, DirectionsRoute currentRoute, boolean destino) {
        if (destino) {
            PolylineOptions poliLine = new PolylineOptions();
            // A second response while a line exists is ignored, so at most one request line is on
            // the map.
            if (currentRoute != null && mapaGoogle != null && lineSolicitud == null) {
                // The encoded geometry is decoded at precision 6, that is, coordinates scaled by
                // one million.
                LineString lineString = LineString.fromPolyline(currentRoute.getGeometry(),
                        6);
                List<Position> coordinates = lineString.getCoordinates();

                // Position holds longitude and latitude, while LatLng takes latitude first; a
                // route of three positions becomes three polyline points in the same order.
                for (int i = 0; i < coordinates.size(); i++) {
                    LatLng point = new LatLng(
                            coordinates.get(i).getLatitude(),
                            coordinates.get(i).getLongitude());
                    poliLine.add(point);
                }
                poliLine.color(Color.parseColor("#3bb2d0"));
                poliLine.width(8);
                // Keeping the polyline lets later draws skip and lets removal find it.
                lineSolicitud = mapaGoogle.addPolyline(poliLine);
            }

        } else {
            if (mapaGoogle != null) {

                if (lineSolicitud != null) {
                    lineSolicitud.remove();
                    lineSolicitud = null;
                }
            }
        }
    }
    /**
     * Same effect as the false branch of trazarRutaSolicitud, but needs no map; afterwards
     * getRoute may again request a route when no request object is passed.
     */
    public void borraLineaSolicitud() {
        if (lineSolicitud != null) {
            lineSolicitud.remove();
            lineSolicitud = null;
        }
    }
    /**
     * Same draw-once pattern as the request line, for the client-to-destination route, with its
     * own color.
     */
    public void trazarRutaDestino(GoogleMap mapaGoogle, DirectionsRoute currentRoute, boolean destino) {

        if (destino) {
            PolylineOptions poliLine = new PolylineOptions();
            if (currentRoute != null && mapaGoogle != null && lineDestino == null) {
                LineString lineString = LineString.fromPolyline(currentRoute.getGeometry(),
                        6);
                List<Position> coordinates = lineString.getCoordinates();

                for (int i = 0; i < coordinates.size(); i++) {
                    LatLng point = new LatLng(
                            coordinates.get(i).getLatitude(),
                            coordinates.get(i).getLongitude());
                    poliLine.add(point);
                }

                poliLine.color(Color.parseColor("#000000"));
                poliLine.width(8);
                lineDestino = mapaGoogle.addPolyline(poliLine);
            }
            } else{
                if (mapaGoogle != null) {
                    if (lineDestino != null) {
                        lineDestino.remove();
                        lineDestino = null;
                    }
                }
            }
        }
    /**
     * Same draw-once pattern for the pickup-to-client parcel route; the flag is logged on every
     * call.
     */
    public void trazarRutaEncomienda(GoogleMap mapaGoogle, DirectionsRoute currentRoute, boolean encomienda){
        ExtraLog.Log(TAG, "trazarRutaEncomienda: "+encomienda);

            if (encomienda) {
                PolylineOptions poliLine = new PolylineOptions();
                // Only the first parcel route response is drawn; later ones are ignored until the
                // line is removed.
                if (currentRoute != null && mapaGoogle != null && lineEncomienda==null) {
                    LineString lineString = LineString.fromPolyline(currentRoute.getGeometry(),
                            6);
                    List<Position> coordinates = lineString.getCoordinates();

                    for (int i = 0; i < coordinates.size(); i++) {
                        LatLng point = new LatLng(
                                coordinates.get(i).getLatitude(),
                                coordinates.get(i).getLongitude());
                        poliLine.add(point);
                    }

                    poliLine.width(8);
                    poliLine.color(Color.parseColor("#04B404"));
                    lineEncomienda = mapaGoogle.addPolyline(poliLine);
                }

            } else {
                if (mapaGoogle != null) {

                    if (lineEncomienda != null) {
                        lineEncomienda.remove();
                        lineEncomienda=null;
                    }
                }
            }

    }

    /**
     * Grafica el marcador de posibles solicitudes
     * @param r para saber la ubicacion donde se coloca el marcador
     * @param snippet Lo que se quiera escribir en el snippet
     * @param mapaGoogle Mapa de google
     * @param icono El icono que se quiera colocar
     * @param carga Si quiere que se remueva o no el marcador de posible solicitud
     */
    public void marketPosiblesSolcitudes(RespuestaPosibleSolicitudes r, String snippet, GoogleMap mapaGoogle, int icono, boolean carga) {
        // True creates or updates the single possible-requests marker; false removes it and resets
        // the field.
        if (carga) {
            if (mapaGoogle != null) {
                if (markerPosiblesSolicitudes == null) {
                    // icono is a drawable resource id and is decoded on each call, so the caller
                    // can change the icon between updates.
                    BitmapDescriptor bitmapLocal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                            icono));
                    markerPosiblesSolicitudes = mapaGoogle.addMarker(new MarkerOptions().position(new LatLng(r.getLt(), r.getLg()))
                            .icon(bitmapLocal)
                            .title("Posibles solicitudes.")
                            .snippet(snippet));
                } else {
                    BitmapDescriptor bitmapLocal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                            icono));
                    // Updating reuses the existing marker, changing its position, snippet and icon
                    // but keeping its title.
                    markerPosiblesSolicitudes.setPosition(new LatLng(r.getLt(), r.getLg()));
                    markerPosiblesSolicitudes.setSnippet(snippet);
                    markerPosiblesSolicitudes.setIcon(bitmapLocal);
                }

            }
        }
        else {
            if (mapaGoogle != null) {
                if (markerPosiblesSolicitudes != null) {
                    markerPosiblesSolicitudes.remove();
                    markerPosiblesSolicitudes = null;
                }
            }
        }
    }

    /**
     * Grafica el marcador de panico
     * @param r ubicacion del marcador de panico
     * @param snippet Lo que se quiera escribir en el snippet
     * @param mapaGoogle Mapa de google
     * @param carga Si quiere que se coloque o se remueva el marcador de panico
     */
    public void marketPanico(LatLng r, String snippet, GoogleMap mapaGoogle, boolean carga) {
        // True creates or moves the single panic marker; false removes it and resets the field.
        if (carga) {
            if (mapaGoogle != null) {
                if (markerPanico == null) {
                    BitmapDescriptor bitmapLocal = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher_panico));
                    // The title is fixed, and the snippet is set only here, at creation.
                    markerPanico = mapaGoogle.addMarker(new MarkerOptions().position(new LatLng(r.latitude, r.longitude))
                            .icon(bitmapLocal)
                            .title("Panico.")
                            .snippet(snippet));
                } else {
                    // Later calls only move the marker, so a new snippet passed on update is not
                    // shown.
                    markerPanico.setPosition(r);
                }

            }
        }
        else {
            if (mapaGoogle != null) {
                if (markerPanico != null) {
                    markerPanico.remove();
                    markerPanico = null;
                }
            }
        }
    }
}
