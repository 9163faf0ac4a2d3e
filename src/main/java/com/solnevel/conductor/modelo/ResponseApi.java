/*
 * Has no getters, so only toString shows the answer, for example ResponseApi{en=1, m='ok'} when en
 * is 1 and m is "ok".
 */
package com.solnevel.conductor.modelo;

/**
 * The backend's plain answer: "en" (1 = done) and a message.
 */
public class ResponseApi {

    private int en;
    private String m;

    @Override
    public String toString() {
        return "ResponseApi{en=" + en + ", m='" + m + "'}";
    }
}
