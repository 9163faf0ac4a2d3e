package com.solnevel.conductor.interfaces;

/**
 * The top-up screen as a client of the dispatch socket (it receives nothing).
 */
public interface OnComunicacionRecargas {
}
