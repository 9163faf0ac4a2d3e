/*
 * Mirrors the nested shape of the debt notice, so the text is read with getL().getP().getMs(). No
 * constructor or setter fills l, p or ms; each stays null unless a deserializer sets it.
 */
package com.solnevel.conductor.modelo;

/**
 * The dispatch server's notice of a pending debt (solicitudAtendidaACK): l.p.ms is the message.
 */
public class MensajeDeuda {

    private L l;

    public L getL() {
        return l;
    }

    public static class L {
        private P p;

        public P getP() {
            return p;
        }
    }

    public static class P {
        private String ms;

        public String getMs() {
            return ms;
        }
    }
}
