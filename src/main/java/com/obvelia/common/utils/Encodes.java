/*
 * Converts between bytes and Base64 text. Encoding goes through Base64CoderUtils, while decoding
 * uses the JDK decoder.
 */
package com.obvelia.common.utils;

import java.util.Base64;

public class Encodes {
    public static String encodeBase64(byte[] input) {
        return new String(Base64CoderUtils.encode(input));
    }

    public static byte[] decodeBase64(String input) {
        // The basic decoder throws IllegalArgumentException on characters outside the Base64
        // alphabet, line breaks included.
        return Base64.getDecoder().decode(input);
    }
}
