/*
 * A single static MD5 helper that turns the digest into hex by hand.
 */
package com.solnevel.conductor.extras;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for the request tokens, beside Utilidades.SHA256.
 */
public class MetodosValidacion {

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters.
     */
    public static String MD5(String texto) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] hash = md.digest(texto.getBytes(Charset.forName("UTF-8")));
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xFF turns a negative byte into 0–255, so -1 becomes ff instead of
            // ffffffff.
            String hex = Integer.toHexString(0xFF & hash[i]);
            // Pads one-digit values, so 0x0a prints as 0a and every byte takes two characters.
            if (hex.length() == 1) result.append('0');
            result.append(hex);
        }
        return result.toString();
    }
}
