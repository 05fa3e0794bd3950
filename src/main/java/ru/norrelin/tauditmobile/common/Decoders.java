/*
 * Splits a JWT on dots, Base64url-decodes the second segment and returns it as UTF-8 text. A token
 * without a dot throws ArrayIndexOutOfBoundsException.
 */
package ru.norrelin.tauditmobile.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class Decoders {
    private static String[] parts;

    public static String jwtDecoded(String jwt) throws Exception {
        parts = jwt.split("\\.");
        return getJson(parts[1]);
    }

    private static String getJson(String strEncoded) throws UnsupportedEncodingException {
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        return new String(decodedBytes, "UTF-8");
    }
}
