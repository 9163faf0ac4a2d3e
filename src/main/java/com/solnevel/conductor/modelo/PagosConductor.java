/*
 * Carries the answer to the debt listing, with no setters. A reader checks getEn() first, then
 * reads getLD() for the debts or shows getM(). Each debt LD can also be moved between Android
 * components as a Parcel, or written out with Java serialization.
 */
package com.solnevel.conductor.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The driver's pending debts (Gson reads the fields by name): en 1 with the list and maybe a note
 * for the driver in m, else a message in m.
 */
public class PagosConductor {

    private int en;
    private String m;
    /**
     * Stays null when the answer has no list, for example when en is not 1, so callers must check
     * it before looping.
     */
    private List<LD> lD;

    public int getEn() {
        return en;
    }

    public String getM() {
        return m;
    }

    public List<LD> getLD() {
        return lD;
    }

    /**
     * One debt. Amount to pay = deuda - obtenerPagoDescuento + moraImpuestos.
     */
    public static class LD implements Parcelable, Serializable {
        /**
         * Identifies the debt; it is the first value in the Parcel layout shared by the
         * constructor and writeToParcel.
         */
        private int idDeuda;
        private String descripccion;
        /**
         * Worked amount: deuda 10.00, obtenerPagoDescuento 1.00 and moraImpuestos 0.50 give 10.00
         * - 1.00 + 0.50 = 9.50 to pay. Neither mora nor impuestos enters that sum.
         */
        private double deuda;
        /** Discount for paying it now. */
        private double obtenerPagoDescuento;
        /** Late fee, and the late fee with its taxes. */
        private double mora;
        private double moraImpuestos;
        /**
         * Taxes of the debt itself, kept apart from the late fee's taxes in moraImpuestos.
         */
        private double impuestos;
        /** Months the debt covers. */
        private int meses;

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field in one method without the other shifts every later value.
         */
        protected LD(Parcel in) {
            idDeuda = in.readInt();
            descripccion = in.readString();
            deuda = in.readDouble();
            obtenerPagoDescuento = in.readDouble();
            mora = in.readDouble();
            moraImpuestos = in.readDouble();
            impuestos = in.readDouble();
            meses = in.readInt();
        }

        /**
         * Writes the layout that the Parcel constructor reads back. Ints and doubles use
         * fixed-size writes, and the description may be null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(idDeuda);
            dest.writeString(descripccion);
            dest.writeDouble(deuda);
            dest.writeDouble(obtenerPagoDescuento);
            dest.writeDouble(mora);
            dest.writeDouble(moraImpuestos);
            dest.writeDouble(impuestos);
            dest.writeInt(meses);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by Android to rebuild debts and typed arrays of debts from a Parcel; it must stay
         * public, static and named CREATOR.
         */
        public static final Creator<LD> CREATOR = new Creator<LD>() {
            @Override
            public LD createFromParcel(Parcel in) {
                return new LD(in);
            }

            @Override
            public LD[] newArray(int size) {
                return new LD[size];
            }
        };

        public int getIdDeuda() {
            return idDeuda;
        }

        public String getDescripccion() {
            return descripccion;
        }

        public double getDeuda() {
            return deuda;
        }

        public double getObtenerPagoDescuento() {
            return obtenerPagoDescuento;
        }

        public double getMora() {
            return mora;
        }

        public double getMoraImpuestos() {
            return moraImpuestos;
        }

        public double getImpuestos() {
            return impuestos;
        }

        public int getMeses() {
            return meses;
        }
    }
}
