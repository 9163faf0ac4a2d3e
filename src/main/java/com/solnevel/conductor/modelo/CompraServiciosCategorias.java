/*
 * JSON model of the service categories answer: a status, a message and the list of categories. LC
 * is Parcelable so that a chosen category can travel between screens inside an Intent or Bundle.
 */
package com.solnevel.conductor.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The backend's answer with the categories of services that can be bought at partner shops.
 */
public class CompraServiciosCategorias {
    /**
     * Status code and message of the answer, as the server sends them.
     */
    private int en;
    private String m;
    /**
     * Remains null when the JSON has no lC key.
     */
    private List<LC> lC;

    public int getEn() {
        return en;
    }

    public String getM() {
        return m;
    }

    public List<LC> getLC() {
        return lC;
    }

    public static class LC implements Parcelable {
        private int idCategoria;
        private String nombre;

        /**
         * Must read the fields in the same order writeToParcel writes them, the int id first and
         * then the name, or the values come out shifted.
         */
        protected LC(Parcel in) {
            idCategoria = in.readInt();
            nombre = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(idCategoria);
            dest.writeString(nombre);
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so 0.
            return 0;
        }

        public static final Creator<LC> CREATOR = new Creator<LC>() {
            @Override
            public LC createFromParcel(Parcel in) {
                return new LC(in);
            }

            @Override
            public LC[] newArray(int size) {
                return new LC[size];
            }
        };

        public int getIdCategoria() {
            return idCategoria;
        }

        public String getNombre() {
            return nombre;
        }

        @Override
        public String toString() {
            // For example, id 4 with nombre "Comida" gives "4 Comida". Any view that shows the
            // item through toString displays this text.
            return idCategoria + " " + nombre;
        }
    }
}
