/*
 * Carries one request from the dispatch server into the app's screens. Gson fills the fields, and
 * the Parcel constructor and writeToParcel copy them between components in one fixed order. Most
 * fields start at 0, false, "" or an empty list, so a value absent from the server's answer keeps
 * that default. isPedido is the only derived value; everything else is a plain getter.
 */
package com.solnevel.conductor.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A ride request, purchase order or parcel request, as the dispatch server sends it (Gson reads
 * the fields by name). A request with an idPedido other than 0 is an order.
 */
public class Solicitud implements Parcelable {
    /**
     * With idSolicitud and idPedido both at 0 by default, isPedido is false until the server sends
     * an idPedido.
     */
    private int idSolicitud = 0;
    private int idPedido = 0;
    private double latitud = 0;
    private double longitud = 0;
    private String nombresCliente = "";
    private String callePrincipal = "";
    private String calleSecundaria = "";
    private String barrio = "";
    private String referencia = "";
    /** Text of the order. */
    private String pedido = "";
    private String lugarCompra = "";
    /** Order type: 1 purchase, 2 parcel. */
    private int t = 0;
    /**
     * Destinations have no default and stay null until set. writeTypedList and
     * createTypedArrayList carry that null across a Parcel.
     */
    private List<Destino> lD;
    /** Pickup point of a parcel. */
    private double ltE = 0;
    private double lgE = 0;
    /** Neighbourhood of the parcel's pickup point. */
    private String bE = "";
    /** State of the passenger's GPS, 0 to 4. */
    private int conP = 0;
    /** Arrival times offered to the driver, in minutes. */
    private List<Integer> tiempos = new ArrayList<>();
    /**
     * Has no default, so getColor returns null when the server omits it.
     */
    private String color;
    /** 1 voucher, 2 electronic money, 3 PayPhone, 4 balance, 5 call-center voucher, 6/7 card. */
    private int tipoFormaPago = 0;
    private boolean quiosco = false;
    private double propina = 0;
    private double saldo = 0;
    /** Prices offered for an order. */
    private List<Double> lp = new ArrayList<>();
    /** Highest price the driver may ask for an order. */
    private double m = 0;
    /** Step of the driver's own price. */
    private double au = 0;
    /**
     * Has no default, so getServicio returns null when the server omits it.
     */
    private String servicio;
    /** Distance to the passenger, in km. */
    private double distancia = 0;
    /** Minutes to the passenger. */
    private int tiempo = 0;
    /**
     * Comes from the server and is carried as is; nothing here interprets its values.
     */
    private int estadoChat = 0;
    /** Request made through the call center. */
    private boolean solicitudCC = false;
    /**
     * Carried as a byte in the Parcel, like the other flags.
     */
    private boolean botonAbordo = false;

    public Solicitud() {
    }

    /**
     * Must read exactly the sequence writeToParcel writes. A field added to one method alone
     * shifts every later value and scrambles the request.
     */
    protected Solicitud(Parcel in) {
        idSolicitud = in.readInt();
        idPedido = in.readInt();
        latitud = in.readDouble();
        longitud = in.readDouble();
        nombresCliente = in.readString();
        callePrincipal = in.readString();
        calleSecundaria = in.readString();
        barrio = in.readString();
        referencia = in.readString();
        pedido = in.readString();
        lugarCompra = in.readString();
        t = in.readInt();
        // Rebuilds the destinations through Destino.CREATOR, matching writeTypedList. A list
        // written as null comes back as null.
        lD = in.createTypedArrayList(Destino.CREATOR);
        ltE = in.readDouble();
        lgE = in.readDouble();
        bE = in.readString();
        conP = in.readInt();
        // readList adds into the list it is given, so a new list is made first to hold only the
        // parcelled times.
        tiempos = new ArrayList<>();
        in.readList(tiempos, Integer.class.getClassLoader());
        color = in.readString();
        tipoFormaPago = in.readInt();
        quiosco = in.readByte() != 0;
        propina = in.readDouble();
        saldo = in.readDouble();
        // Same pattern as the times: a fresh list, then readList fills it with the offered prices.
        lp = new ArrayList<>();
        in.readList(lp, Double.class.getClassLoader());
        m = in.readDouble();
        au = in.readDouble();
        servicio = in.readString();
        distancia = in.readDouble();
        tiempo = in.readInt();
        estadoChat = in.readInt();
        solicitudCC = in.readByte() != 0;
        botonAbordo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idSolicitud);
        dest.writeInt(idPedido);
        dest.writeDouble(latitud);
        dest.writeDouble(longitud);
        dest.writeString(nombresCliente);
        dest.writeString(callePrincipal);
        dest.writeString(calleSecundaria);
        dest.writeString(barrio);
        dest.writeString(referencia);
        dest.writeString(pedido);
        dest.writeString(lugarCompra);
        dest.writeInt(t);
        // Written as a typed list so the reader can use Destino.CREATOR instead of class names.
        dest.writeTypedList(lD);
        dest.writeDouble(ltE);
        dest.writeDouble(lgE);
        dest.writeString(bE);
        dest.writeInt(conP);
        // writeList stores each Integer with its type, which readList decodes using the Integer
        // class loader.
        dest.writeList(tiempos);
        dest.writeString(color);
        dest.writeInt(tipoFormaPago);
        // Booleans go as single bytes, 1 or 0, and the reader maps any nonzero byte back to true.
        dest.writeByte((byte) (quiosco ? 1 : 0));
        dest.writeDouble(propina);
        dest.writeDouble(saldo);
        dest.writeList(lp);
        dest.writeDouble(m);
        dest.writeDouble(au);
        dest.writeString(servicio);
        dest.writeDouble(distancia);
        dest.writeInt(tiempo);
        dest.writeInt(estadoChat);
        dest.writeByte((byte) (solicitudCC ? 1 : 0));
        dest.writeByte((byte) (botonAbordo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild requests and arrays of requests from a Parcel; it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<Solicitud> CREATOR = new Creator<Solicitud>() {
        @Override
        public Solicitud createFromParcel(Parcel in) {
            return new Solicitud(in);
        }

        @Override
        public Solicitud[] newArray(int size) {
            return new Solicitud[size];
        }
    };

    /**
     * Any nonzero idPedido makes an order; for example 57 gives true and 0 gives false, whatever t
     * says.
     */
    public boolean isPedido() {
        return idPedido != 0;
    }

    public int getIdSolicitud() {
        return idSolicitud;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getNombresCliente() {
        return nombresCliente;
    }

    public String getCallePrincipal() {
        return callePrincipal;
    }

    public String getCalleSecundaria() {
        return calleSecundaria;
    }

    public String getBarrio() {
        return barrio;
    }

    public String getReferencia() {
        return referencia;
    }

    public String getPedido() {
        return pedido;
    }

    public String getLugarCompra() {
        return lugarCompra;
    }

    public int getT() {
        return t;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this request, and it may
     * be null.
     */
    public List<Destino> getlD() {
        return lD;
    }

    public double getLtE() {
        return ltE;
    }

    public double getLgE() {
        return lgE;
    }

    public String getbE() {
        return bE;
    }

    public int getConP() {
        return conP;
    }

    /**
     * Returns the live list, never null after the default or the Parcel constructor unless Gson
     * sets it to null.
     */
    public List<Integer> getTiempos() {
        return tiempos;
    }

    public String getColor() {
        return color;
    }

    public int getTipoFormaPago() {
        return tipoFormaPago;
    }

    public boolean isQuiosco() {
        return quiosco;
    }

    public double getPropina() {
        return propina;
    }

    public double getSaldo() {
        return saldo;
    }

    public List<Double> getLp() {
        return lp;
    }

    public double getM() {
        return m;
    }

    public double getAu() {
        return au;
    }

    public String getServicio() {
        return servicio;
    }

    public double getDistancia() {
        return distancia;
    }

    public int getTiempo() {
        return tiempo;
    }

    public int getEstadoChat() {
        return estadoChat;
    }

    public boolean isSolicitudCC() {
        return solicitudCC;
    }

    public boolean isBotonAbordo() {
        return botonAbordo;
    }
}
