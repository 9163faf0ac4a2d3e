/*
 * Destination data parcelled field by field. The cost and distance are boxed Doubles so that a
 * null can travel through the parcel, while the two coordinates are plain doubles.
 */
package com.solnevel.conductor.modelo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A destination of a request, as the dispatch server sends it (element of Solicitud.getlD()).
 */
public class Destino implements Parcelable {

    /**
     * The strings start as "" and the boxed values start at 0, so they are null only when the JSON
     * sets them to null explicitly.
     */
    private String desCp = "";
    private String desCs = "";
    private String desBar = "";
    private String desRef = "";
    private Double desC = 0d;
    private String desT = "";
    private Double desDis = 0d;
    private double ltD;
    private double lgD;

    /**
     * Needed for JSON mapping, since the only other constructor takes a Parcel.
     */
    public Destino() {
    }

    /**
     * Must mirror the order of writeToParcel field by field; a mismatch shifts every later value.
     */
    protected Destino(Parcel in) {
        desCp = in.readString();
        desCs = in.readString();
        desBar = in.readString();
        desRef = in.readString();
        // readValue keeps a null that writeValue wrote, which readDouble could not do.
        desC = (Double) in.readValue(Double.class.getClassLoader());
        desT = in.readString();
        desDis = (Double) in.readValue(Double.class.getClassLoader());
        // Plain doubles, so they can never be null; a missing value reads as 0.
        ltD = in.readDouble();
        lgD = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desCp);
        dest.writeString(desCs);
        dest.writeString(desBar);
        dest.writeString(desRef);
        dest.writeValue(desC);
        dest.writeString(desT);
        dest.writeValue(desDis);
        dest.writeDouble(ltD);
        dest.writeDouble(lgD);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Destino> CREATOR = new Creator<Destino>() {
        @Override
        public Destino createFromParcel(Parcel in) {
            return new Destino(in);
        }

        @Override
        public Destino[] newArray(int size) {
            return new Destino[size];
        }
    };

    public String getDesCp() {
        return desCp;
    }

    public String getDesCs() {
        return desCs;
    }

    public String getDesBar() {
        return desBar;
    }

    public String getDesRef() {
        return desRef;
    }

    /** Cost to the destination. */
    public Double getDesC() {
        return desC;
    }

    /** Time to the destination. */
    public String getDesT() {
        return desT;
    }

    /** Distance to the destination, in km. */
    public Double getDesDis() {
        return desDis;
    }

    /**
     * Defaults to 0 when the JSON omits it.
     */
    public double getLtD() {
        return ltD;
    }

    public double getLgD() {
        return lgD;
    }
}
