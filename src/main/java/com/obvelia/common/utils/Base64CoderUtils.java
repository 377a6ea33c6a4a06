/*
 * Encodes bytes to standard Base64 characters, using the A–Z, a–z, 0–9, '+', '/' alphabet with '='
 * padding. The static block fills the 64-entry encode table map1 and its reverse lookup map2.
 */
package com.obvelia.common.utils;

public class Base64CoderUtils {
    private static final String systemLineSeparator = System
            .getProperty("line.separator");
    private static final char[] map1 = new char[64];
    private static final byte[] map2 = new byte[128];
    static {
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++)
            map1[i++] = c;
        for (char c = 'a'; c <= 'z'; c++)
            map1[i++] = c;
        for (char c = '0'; c <= '9'; c++)
            map1[i++] = c;
        map1[i++] = '+';
        map1[i++] = '/';

        // Marks every ASCII code as outside the alphabet before the real 64 entries are written.
        for (i = 0; i < map2.length; i++)
            map2[i] = -1;

        // Every alphabet character is below 128, so its code indexes map2 directly and stores its
        // 6-bit value.
        for (i = 0; i < 64; i++)
            map2[map1[i]] = (byte) i;
    }

    public static char[] encode(byte in[]) {
        return encode(in, 0, in.length);
    }

    public static char[] encode(byte in[], int iOff, int iLen) {
        // oDataLen counts the characters that carry data, and oLen rounds up to whole 4-character
        // groups. For iLen=4: oDataLen=(16+2)/3=6 and oLen=((4+2)/3)*4=8, so two '=' pad the end.
        int oDataLen = (iLen * 4 + 2) / 3;
        int oLen = ((iLen + 2) / 3) * 4;
        char out[] = new char[oLen];
        int ip = iOff;
        int iEnd = iOff + iLen;
        int op = 0;

        while (ip < iEnd) {
            int i0 = in[ip++] & 0xff;
            // Missing trailing bytes read as 0. Their output positions land at or beyond oDataLen
            // and become '='.
            int i1 = ip < iEnd ? in[ip++] & 0xff : 0;
            int i2 = ip < iEnd ? in[ip++] & 0xff : 0;
            // Splits the 24 bits of three bytes into four 6-bit indexes into map1.
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;

            out[op++] = map1[o0];
            out[op++] = map1[o1];
            // For iLen=5 the last group has oDataLen=7. Position 6 gets a real character and
            // position 7 gets '='.
            out[op] = op < oDataLen ? map1[o2] : '=';
            op++;
            out[op] = op < oDataLen ? map1[o3] : '=';
            op++;
        }

        return out;
    }

}
