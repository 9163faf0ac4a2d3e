/*
 * The single callback through which the reply to ApiKtaxi's consultar_categorias, typed
 * CompraServiciosCategorias, reaches its implementer.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.CompraServiciosCategorias;

/**
 * Answer of CompraServiciosPresentador.consultar_categorias, or null when it could not be had.
 */
public interface OnComunicacionCompraServicio {
    void respuestaServidorCategorias(CompraServiciosCategorias compraServiciosCategorias);
}
