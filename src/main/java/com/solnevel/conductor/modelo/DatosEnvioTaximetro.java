/*
 * Pending taximeter figures stored as ActiveAndroid rows. A caller fills the fields through the
 * setters and calls the inherited save(); the values are later read back with getAll() and cleared
 * with deleteAll() once they have gone out. All values are stored as text, exactly as the caller
 * hands them in.
 */
package com.solnevel.conductor.modelo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * The taximeter's figures of a finished ride, kept in the database until they are sent to the
 * server (ListaSolicitudesActivity: guardarDatosTaximetro, or ServicioSockets.taximetroDetenido for a
 * meter ended on its own screen; then cambiarEstadoLibre).
 */
@Table(name = "DatosEnvioTaximetro")
public class DatosEnvioTaximetro extends Model {

    /**
     * Every column holds a String; nothing in this class parses these values or checks them.
     */
    @Column(name = "horaInicio")
    private String horaInicio;
    @Column(name = "horaFin")
    private String horaFin;
    @Column(name = "distanciaRecorrida")
    private String distanciaRecorrida;
    @Column(name = "tiempoTotal")
    private String tiempoTotal;
    @Column(name = "tarifaArranque")
    private String tarifaArranque;
    @Column(name = "valorDistancia")
    private String valorDistancia;
    @Column(name = "tiempoEspera")
    private String tiempoEspera;
    @Column(name = "valorTiempo")
    private String valorTiempo;
    @Column(name = "totalCarrera")
    private String totalCarrera;

    /**
     * ActiveAndroid needs this public no-argument constructor to build objects from query rows.
     */
    public DatosEnvioTaximetro() {
    }

    /**
     * The query has no ORDER BY, so the row order is whatever SQLite returns.
     */
    public static List<DatosEnvioTaximetro> getAll() {
        return new Select().from(DatosEnvioTaximetro.class).execute();
    }

    /**
     * Removes every row in the table, not only the ones a given getAll() returned, so call it only
     * when all pending rows have been sent.
     */
    public static void deleteAll() {
        new Delete().from(DatosEnvioTaximetro.class).execute();
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    /**
     * The setters change the object only; the row is written to the table when the inherited
     * save() runs.
     */
    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraFin() {
        return horaFin;
    }

    public void setHoraFin(String horaFin) {
        this.horaFin = horaFin;
    }

    public String getDistanciaRecorrida() {
        return distanciaRecorrida;
    }

    public void setDistanciaRecorrida(String distanciaRecorrida) {
        this.distanciaRecorrida = distanciaRecorrida;
    }

    public String getTiempoTotal() {
        return tiempoTotal;
    }

    public void setTiempoTotal(String tiempoTotal) {
        this.tiempoTotal = tiempoTotal;
    }

    public String getTarifaArranque() {
        return tarifaArranque;
    }

    public void setTarifaArranque(String tarifaArranque) {
        this.tarifaArranque = tarifaArranque;
    }

    public String getValorDistancia() {
        return valorDistancia;
    }

    public void setValorDistancia(String valorDistancia) {
        this.valorDistancia = valorDistancia;
    }

    public String getTiempoEspera() {
        return tiempoEspera;
    }

    public void setTiempoEspera(String tiempoEspera) {
        this.tiempoEspera = tiempoEspera;
    }

    public String getValorTiempo() {
        return valorTiempo;
    }

    public void setValorTiempo(String valorTiempo) {
        this.valorTiempo = valorTiempo;
    }

    /**
     * The total of the ride, stored as the text the caller handed in.
     */
    public String getTotalCarrera() {
        return totalCarrera;
    }

    public void setTotalCarrera(String totalCarrera) {
        this.totalCarrera = totalCarrera;
    }
}
