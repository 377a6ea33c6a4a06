/*
 * Encrypts and decrypts whole byte arrays with DES in ECB mode with PKCS5 padding under a fixed
 * 8-byte key. Each call builds a new Cipher, so nothing is shared between calls.
 */
package com.obvelia.common.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) under the key shared with the server.
 */
public class DESCoder {
    private static final byte[] KEY = "0bv3l1a!".getBytes();

    private static byte[] doFinal(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 bytes of KEY as the key.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
        return cipher.doFinal(data);
    }

    /**
     * The padding always makes the output a multiple of 8 bytes: 10 bytes in give 16 out, and 16
     * bytes in give 24 out.
     */
    public static byte[] encrypt(byte[] data) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data);
    }

    /**
     * Input whose length is not a multiple of 8, or whose padding is wrong, throws.
     */
    public static byte[] decrypt(byte[] data) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data);
    }
}
