/*
 * Carries one ad response between screens as a Parcelable. The response and its nested ad B each
 * write their fields to a Parcel and read them back in the same order. rutaRecurso is the only
 * mutable field, so a downloaded file's path can be added to a response that has already been
 * parsed.
 */
package com.solnevel.wigets.modelo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The backend's answer to an ad request (Gson): en = 1 when there is an ad, b the ad itself.
 * rutaRecurso is set on the phone: the local file of a downloaded video or GIF.
 */
public class RespuestaPublicidad implements Parcelable {

    /**
     * Read by callers through getEn; the class itself never checks it.
     */
    private int en;
    private B b;
    /**
     * Null until setRutaRecurso is called, and that null survives the parcel round trip.
     */
    private String rutaRecurso;

    public RespuestaPublicidad() {
    }

    /**
     * Must read en, b and rutaRecurso in the order writeToParcel writes them; changing one side
     * alone shifts every later field.
     */
    protected RespuestaPublicidad(Parcel in) {
        en = in.readInt();
        // B's class loader lets the nested Parcelable be rebuilt; a null b written by
        // writeParcelable comes back as null.
        b = in.readParcelable(B.class.getClassLoader());
        rutaRecurso = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(en);
        dest.writeParcelable(b, flags);
        dest.writeString(rutaRecurso);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcel framework to rebuild a response passed in an Intent or Bundle, and to
     * allocate arrays of responses.
     */
    public static final Creator<RespuestaPublicidad> CREATOR = new Creator<RespuestaPublicidad>() {
        @Override
        public RespuestaPublicidad createFromParcel(Parcel in) {
            return new RespuestaPublicidad(in);
        }

        @Override
        public RespuestaPublicidad[] newArray(int size) {
            return new RespuestaPublicidad[size];
        }
    };

    public int getEn() {
        return en;
    }

    public B getB() {
        return b;
    }

    public String getRutaRecurso() {
        return rutaRecurso;
    }

    public void setRutaRecurso(String rutaRecurso) {
        this.rutaRecurso = rutaRecurso;
    }

    /**
     * The ad: tipo 1 video, 2 image, 3 GIF; recurso its URL; tiempo the seconds it stays; cerrado
     * 1 close button after the time, 2 closes by itself, 3 close button at once.
     */
    public static class B implements Parcelable {
        private int tipo;
        private String recurso;
        private int tiempo;
        private int cerrado;

        /**
         * B's only constructor reads a Parcel, so code outside this class cannot create a B with
         * new.
         */
        protected B(Parcel in) {
            tipo = in.readInt();
            recurso = in.readString();
            tiempo = in.readInt();
            cerrado = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor: tipo, recurso, tiempo, cerrado.
            dest.writeInt(tipo);
            dest.writeString(recurso);
            dest.writeInt(tiempo);
            dest.writeInt(cerrado);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<B> CREATOR = new Creator<B>() {
            @Override
            public B createFromParcel(Parcel in) {
                return new B(in);
            }

            @Override
            public B[] newArray(int size) {
                return new B[size];
            }
        };

        public int getTipo() {
            return tipo;
        }

        public String getRecurso() {
            return recurso;
        }

        public int getTiempo() {
            return tiempo;
        }

        public int getCerrado() {
            return cerrado;
        }
    }
}
