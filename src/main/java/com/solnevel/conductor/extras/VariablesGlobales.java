package com.solnevel.conductor.extras;

/**
 * The app's settings. The server addresses are read from system properties, so that a run or a
 * test points them at its own server on this machine.
 */
public class VariablesGlobales {
    /** The app's id at the backend; any id without its own database uses the default one. */
    public static final int NUM_ID_APLICATIVO = 1;
    /** Base URL of the REST backend (ends with "/"). */
    public static String IP_SERVICIOS = System.getProperty("conductor.servicios", "http://127.0.0.1:8090/");
    /** Base URL of the services that run beside the dispatch server (ends with "/"). */
    public static String IP_SERVICIOS_SOCKET = System.getProperty("conductor.serviciosSocket", IP_SERVICIOS);
    /**
     * Base URL of the file service (ends with "/"): the receipt's upload goes to the path of the
     * address that the code names, on this host.
     */
    public static String IP_ARCHIVOS = System.getProperty("conductor.archivos", IP_SERVICIOS);
    /** Host of the dispatch server that ServicioSockets connects to. */
    public static String HOST_SOCKET = System.getProperty("conductor.hostSocket", "127.0.0.1");
    /** Port of the dispatch server (plain TCP, one JSON object a line). */
    public static int PUERTO_SOCKET = Integer.getInteger("conductor.puertoSocket", 8091);
    /**
     * Base URL of the routing service that the map's directions client (Mapbox Directions v5) asks
     * for routes (ends with "/").
     */
    public static String IP_DIRECCIONES = System.getProperty("conductor.direcciones", IP_SERVICIOS);
    /** Access token of the routing service; the client takes only tokens that start with "pk.". */
    public static String TOKEN_MAPBOX = System.getProperty("conductor.tokenMapbox", "pk.conductor");
}
