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
 * A purchase order of the driver's history, as the server lists it for a month (JSON keys = field
 * names). It is also kept in the database, stamped with the user, month and year it was fetched
 * for, and passed whole to the detail screen.
 */
@Table(name = "ItemHistorialCompras")
public class ItemHistorialCompras extends Model implements Serializable {

    // calle principal
    @Column(name = "cP")
    private String cP;
    // calle secundaria
    @Column(name = "cS")
    private String cS;
    // barrio
    @Column(name = "b")
    private String b;
    // nombre de la empresa
    @Column(name = "nbE")
    private String nbE;
    // placa
    @Column(name = "pl")
    private String pl;
    // yyyy-MM-dd
    @Column(name = "fecha")
    private String fecha;
    // hora
    @Column(name = "h")
    private String h;
    // Payment type: 0 cash, 1 voucher, 2 and 3 electronic money, 4 account.
    @Column(name = "t")
    private int t;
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
    public ItemHistorialCompras() {
    }

    /**
     * Returns only the rows saved with exactly these three stamps.
     */
    public static List<ItemHistorialCompras> getAllMesAnio(int mes, int anio, int idCliente) {
        return new Select().from(ItemHistorialCompras.class)
                .where("mes = ? AND anio = ? AND idCliente = ?", mes, anio, idCliente).execute();
    }

    /**
     * Call this before saving a freshly fetched month: save() on a new object inserts a new row,
     * so skipping it would store the month twice.
     */
    public static void deleteAllMesAnio(int mes, int anio, int idCliente) {
        new Delete().from(ItemHistorialCompras.class)
                .where("mes = ? AND anio = ? AND idCliente = ?", mes, anio, idCliente).execute();
    }

    /**
     * The stored purchases of that month whose date falls on that day.
     */
    public static List<ItemHistorialCompras> getAllDia(int dia, int mes, int anio, int idCliente) {
        // substr(fecha, 9, 2) takes characters 9 and 10 of a yyyy-MM-dd text, which are the day.
        // For example, dia 5 is formatted as "05" to match. Locale.US keeps the digits ASCII.
        return new Select().from(ItemHistorialCompras.class)
                .where("mes = ? AND anio = ? AND idCliente = ? AND substr(fecha, 9, 2) = ?", mes, anio, idCliente,
                        String.format(Locale.US, "%02d", dia)).execute();
    }

    public String getcP() {
        return cP;
    }

    public String getcS() {
        return cS;
    }

    public String getB() {
        return b;
    }

    public String getNbE() {
        return nbE;
    }

    public String getPl() {
        return pl;
    }

    public String getFecha() {
        return fecha;
    }

    public String getH() {
        return h;
    }

    /**
     * Check the code against the list on the field.
     */
    public int getT() {
        return t;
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
