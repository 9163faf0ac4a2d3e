/*
 * Mirrors the package answer as two levels of lists: each package type LPt groups the packages LP
 * bought under it. Nothing is set or computed here; a reader checks getEn(), then walks getLPt()
 * and each getLP().
 */
package com.solnevel.conductor.modelo;

import java.util.List;

/**
 * The driver's prepaid packages, as the backend sends them: "en" (1 = done) and the package types,
 * each with its packages.
 */
public class RespuestaSaldoPaquetes {

    private int en;
    /**
     * Null when the answer carries no list, so callers check it before looping.
     */
    private List<LPt> lPt;

    public int getEn() {
        return en;
    }

    public List<LPt> getLPt() {
        return lPt;
    }

    /**
     * A type of package (a group of the list).
     */
    public static class LPt {

        private String paqueteTipo;
        private String descripcion;
        /**
         * Packages of this type; it may be null or empty when the type has none.
         */
        private List<LP> lP;

        public String getPaqueteTipo() {
            return paqueteTipo;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public List<LP> getLP() {
            return lP;
        }
    }

    /**
     * One package bought: its credit, promotional credit and total, the cost per ride
     * (referenciaP, a percentage when relacionPorcentaje is 1), the discount reference (-1 = none)
     * and its validity.
     */
    public static class LP {

        /**
         * Reported by the backend as sent; nothing here sums credito and creditoPromocion into it.
         */
        private double creditoTotal;
        private double credito;
        private double creditoPromocion;
        /**
         * Compare with -1 to know whether a discount applies; any other value is the discount
         * reference.
         */
        private double referenciaD;
        private int relacionPorcentaje;
        /**
         * With relacionPorcentaje 1 and referenciaP 10, each ride costs 10 percent. With
         * relacionPorcentaje 0, referenciaP 10 is read as a plain amount.
         */
        private double referenciaP;
        /**
         * Validity bounds kept as the text the backend sent; no date parsing happens here.
         */
        private String desde;
        private String hasta;

        public double getCreditoTotal() {
            return creditoTotal;
        }

        public double getCredito() {
            return credito;
        }

        public double getCreditoPromocion() {
            return creditoPromocion;
        }

        public double getReferenciaD() {
            return referenciaD;
        }

        public int getRelacionPorcentaje() {
            return relacionPorcentaje;
        }

        public double getReferenciaP() {
            return referenciaP;
        }

        public String getDesde() {
            return desde;
        }

        public String getHasta() {
            return hasta;
        }
    }
}
