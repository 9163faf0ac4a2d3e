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
}
