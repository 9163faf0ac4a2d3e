/*
 * An immutable pair of texts built by its caller, one for each row of the table.
 */
package com.solnevel.conductor.modelo;

/**
 * One row of the payment's confirmation table: what is paid and its amount.
 */
public class ItemRegistrarPago {

    private String descripcion;
    /**
     * Kept as text, so the amount is shown exactly as the caller formatted it and is never
     * computed here.
     */
    private String monto;

    public ItemRegistrarPago(String descripcion, String monto) {
        this.descripcion = descripcion;
        this.monto = monto;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getMonto() {
        return monto;
    }
}
