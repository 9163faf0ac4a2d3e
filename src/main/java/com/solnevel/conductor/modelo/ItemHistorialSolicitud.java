/*
 * Each row comes from JSON through the field names, is stamped with setIdCliente, setMes and
 * setAnio, and is saved through ActiveAndroid. The stamps are not part of the server data, and
 * every query filters on all three. deleteAllMesAnio clears a month before it is stored again, and
 * getAllDia picks one day out of the text date.
 */
package com.solnevel.conductor.modelo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * A ride of the driver's history, as the server lists it for a month (JSON keys = field names).
 * It is also kept in the database, stamped with the user, month and year it was fetched for, and
 * passed whole to the detail screen.
 */
@Table(name = "ItemHistorialSolicitud")
public class ItemHistorialSolicitud extends Model implements Serializable {

    /**
     * The address fields are kept as the server sends them and are never parsed.
     */
    @Column(name = "callePrincipal")
    private String callePrincipal;
    @Column(name = "calleSecundaria")
    private String calleSecundaria;
    @Column(name = "barrioCliente")
    private String barrioCliente;
    @Column(name = "empresa")
    private String empresa;
    @Column(name = "placa")
    private String placa;
    // yyyy-MM-dd
    @Column(name = "fecha")
    private String fecha;
    @Column(name = "hora")
    private String hora;
    // Payment type: 0 cash, 1 voucher, 2 and 3 electronic money, 4 account.
    @Column(name = "tipo")
    private int tipo;
    /**
     * Kept as a String, so any leading zeros are preserved.
     */
    @Column(name = "pin")
    private String pin;
    /**
     * Not sent by the server; it must be set before save(), or the row is stored with 0 and no
     * query for a real user, month and year will find it.
     */
    @Column(name = "idCliente")
    private int idCliente;
    @Column(name = "mes")
    private int mes;
    @Column(name = "anio")
    private int anio;

    /**
     * ActiveAndroid and JSON mapping both build objects through this constructor.
     */
    public ItemHistorialSolicitud() {
    }

    /**
     * Returns only the rows saved with exactly these three stamps.
     */
    public static List<ItemHistorialSolicitud> getAllMesAnio(int mes, int anio, int idCliente) {
        return new Select().from(ItemHistorialSolicitud.class)
                .where("mes = ? AND anio = ? AND idCliente = ?", mes, anio, idCliente).execute();
    }

    /**
     * Call this before saving a freshly fetched month: save() on a new object inserts a new row,
     * so skipping it would store the month twice.
     */
    public static void deleteAllMesAnio(int mes, int anio, int idCliente) {
        new Delete().from(ItemHistorialSolicitud.class)
                .where("mes = ? AND anio = ? AND idCliente = ?", mes, anio, idCliente).execute();
    }

    /**
     * The stored rides of that month whose date falls on that day.
     */
    public static List<ItemHistorialSolicitud> getAllDia(int dia, int mes, int anio, int idCliente) {
        // substr(fecha, 9, 2) takes characters 9 and 10 of a yyyy-MM-dd text, which are the day.
        // For example, dia 5 is formatted as "05" to match. Locale.US keeps the digits ASCII.
        return new Select().from(ItemHistorialSolicitud.class)
                .where("mes = ? AND anio = ? AND idCliente = ? AND substr(fecha, 9, 2) = ?", mes, anio, idCliente,
                        String.format(Locale.US, "%02d", dia)).execute();
    }

    public String getCallePrincipal() {
        return callePrincipal;
    }

    public String getCalleSecundaria() {
        return calleSecundaria;
    }

    public String getBarrioCliente() {
        return barrioCliente;
    }

    public String getEmpresa() {
        return empresa;
    }

    public String getPlaca() {
        return placa;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    /**
     * Check the code against the list on the field.
     */
    public int getTipo() {
        return tipo;
    }

    public String getPin() {
        return pin;
    }

    /**
     * The three setters set only the stamps; call them before save().
     */
    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public void setAnio(int anio) {
        this.anio = anio;
    }
}
