/*
 * A bulletin is filled from JSON by field name and passed between screens as a Parcelable. The
 * parcel carries every field except numero. The nested LP class carries the answer options and is
 * parcelled inside the bulletin as a typed list.
 */
package com.solnevel.conductor.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A bulletin of the company to the driver, as the backend sends it; the detail screen receives it
 * as an extra. Type 1 is read only; types 2, 3 and 4 are answered with one of the questions in
 * lP and/or a free text.
 */
public class DatosNotificacion implements Parcelable {

    /**
     * Fields are filled by JSON key, so renaming one would leave it empty.
     */
    private int idBoletin;
    private String asunto;
    private String boletin;
    private int tipo;
    private String url;
    private String vinculo;
    private String imgBoletin;
    private List<LP> lP;
    /** Only in the answer to the count request: how many bulletins the driver has not opened. */
    private int numero;

    /**
     * Needed for JSON mapping, since the only other constructor takes a Parcel.
     */
    public DatosNotificacion() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, from idBoletin through lP. Adding a field
     * means adding it at the same position in both methods.
     */
    protected DatosNotificacion(Parcel in) {
        idBoletin = in.readInt();
        asunto = in.readString();
        boletin = in.readString();
        tipo = in.readInt();
        url = in.readString();
        vinculo = in.readString();
        imgBoletin = in.readString();
        // A list written as null comes back as null, and an empty list comes back empty.
        lP = in.createTypedArrayList(LP.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idBoletin);
        dest.writeString(asunto);
        dest.writeString(boletin);
        dest.writeInt(tipo);
        dest.writeString(url);
        dest.writeString(vinculo);
        dest.writeString(imgBoletin);
        // writeTypedList also accepts null, which createTypedArrayList turns back into null.
        dest.writeTypedList(lP);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DatosNotificacion> CREATOR = new Creator<DatosNotificacion>() {
        @Override
        public DatosNotificacion createFromParcel(Parcel in) {
            return new DatosNotificacion(in);
        }

        @Override
        public DatosNotificacion[] newArray(int size) {
            return new DatosNotificacion[size];
        }
    };

    public int getIdBoletin() {
        return idBoletin;
    }

    public String getAsunto() {
        return asunto;
    }

    public String getBoletin() {
        return boletin;
    }

    /**
     * The only setter, so the body text is the one field a screen can change after the bulletin
     * arrives.
     */
    public void setBoletin(String boletin) {
        this.boletin = boletin;
    }

    public int getTipo() {
        return tipo;
    }

    public String getUrl() {
        return url;
    }

    public String getVinculo() {
        return vinculo;
    }

    public String getImgBoletin() {
        return imgBoletin;
    }

    /**
     * May be null when the JSON or the parcel carried no list.
     */
    public List<LP> getLP() {
        return lP;
    }

    /**
     * numero is not written to the parcel, so a bulletin received as an extra always has 0 here.
     */
    public int getNumero() {
        return numero;
    }

    /**
     * One question (answer option) of a bulletin.
     */
    public static class LP implements Parcelable {

        private int id;
        private String pregunta;

        /**
         * Reads the id and then the text, matching the order in writeToParcel.
         */
        protected LP(Parcel in) {
            id = in.readInt();
            pregunta = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(pregunta);
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so 0.
            return 0;
        }

        public static final Creator<LP> CREATOR = new Creator<LP>() {
            @Override
            public LP createFromParcel(Parcel in) {
                return new LP(in);
            }

            @Override
            public LP[] newArray(int size) {
                return new LP[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getPregunta() {
            return pregunta;
        }
    }
}
