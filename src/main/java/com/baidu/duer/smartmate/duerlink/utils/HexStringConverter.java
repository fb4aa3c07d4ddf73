/*
 * Turns bytes into a compact upper-case hex string; a null array gives an empty string.
 */
package com.baidu.duer.smartmate.duerlink.utils;

public class HexStringConverter {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case hex digits per byte, no separators.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // High nibble first, each masked to 0..15: 0xA5 gives A5.
            builder.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
        }
        return builder.toString();
    }
}
