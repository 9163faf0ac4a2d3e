/*
 * Groups two independent answer shapes as static nested classes, so no SaldoKtaxi instance is ever
 * needed. Both follow the backend's pattern: en as the outcome, m as the message and lS as the
 * list. Each declares its own nested LS, so the enclosing name tells them apart: ItemSaldoKtaxi.LS
 * is a balance line and CompraServicios.LS is a shop. Only the shop can go into a Parcel, for
 * moving it between Android components.
 */
package com.solnevel.conductor.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The backend's answers about the Ktaxi balance: the balance lines (ItemSaldoKtaxi) and the shops
 * of a service category where it can be spent (CompraServicios).
 */
public class SaldoKtaxi {

    /**
     * Answer with the balance lines; callers check getEn() before reading getLS(), which may be
     * null.
     */
    public static class ItemSaldoKtaxi {
        private int en;
        private String m;
        private List<LS> lS;

        public int getEn() {
            return en;
        }

        public String getM() {
            return m;
        }

        public List<LS> getLS() {
            return lS;
        }

        /** A balance line: where it comes from and how much. */
        public static class LS {
            private String razon;
            private double saldo;

            public String getRazon() {
                return razon;
            }

            public double getSaldo() {
                return saldo;
            }
        }
    }

    /**
     * Answer with the shops of a category; callers check getEn() before reading getLS(), which may
     * be null.
     */
    public static class CompraServicios {
        private int en;
        private String m;
        private List<LS> lS;

        public int getEn() {
            return en;
        }

        public String getM() {
            return m;
        }

        public List<LS> getLS() {
            return lS;
        }

        /** A shop; lugar tells whether the driver is at it. */
        public static class LS implements Parcelable {
            /**
             * Parcel layout order: idEmpresa, empresa, direccion, latitud, longitud, lugar. The
             * constructor and writeToParcel must keep this order.
             */
            private int idEmpresa;
            private String empresa;
            /**
             * Has no getter; toString is the only way it leaves the object.
             */
            private String direccion;
            private double latitud;
            private double longitud;
            private boolean lugar;

            protected LS(Parcel in) {
                idEmpresa = in.readInt();
                empresa = in.readString();
                direccion = in.readString();
                latitud = in.readDouble();
                longitud = in.readDouble();
                // The flag travels as one byte, and any nonzero byte reads back as true.
                lugar = in.readByte() != 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(idEmpresa);
                dest.writeString(empresa);
                dest.writeString(direccion);
                dest.writeDouble(latitud);
                dest.writeDouble(longitud);
                // Writes 1 for true and 0 for false, the form the Parcel constructor expects.
                dest.writeByte((byte) (lugar ? 1 : 0));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Used by Android to rebuild shops and arrays of shops from a Parcel; it must stay
             * public, static and named CREATOR.
             */
            public static final Creator<LS> CREATOR = new Creator<LS>() {
                @Override
                public LS createFromParcel(Parcel in) {
                    return new LS(in);
                }

                @Override
                public LS[] newArray(int size) {
                    return new LS[size];
                }
            };

            public int getIdEmpresa() {
                return idEmpresa;
            }

            public String getEmpresa() {
                return empresa;
            }

            public double getLatitud() {
                return latitud;
            }

            public double getLongitud() {
                return longitud;
            }

            public boolean isLugar() {
                return lugar;
            }

            @Override
            public String toString() {
                // Puts the name and the address on two lines, for any view that displays the
                // object through its string.
                return empresa + "\n" + direccion;
            }
        }
    }
}
