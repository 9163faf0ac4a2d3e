package com.solnevel.conductor.interfaces;

/**
 * The cancel screen as a client of the dispatch socket (it receives nothing).
 */
public interface OnComunicacionCancelar {
}
