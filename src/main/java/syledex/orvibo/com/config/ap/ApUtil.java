/*
 * Byte helpers for the frame format: wrappers around Security that return null on failure, CRC32
 * and hex conversions for the header checksum, a big-endian length reader, and SSID quote
 * stripping.
 */
package syledex.orvibo.com.config.ap;

import syledex.orvibo.com.securitylibrary.Security;

import java.util.Locale;
import java.util.zip.CRC32;

public class ApUtil {

    /**
     * Any exception from Security gives null, which buildCommand checks.
     */
    public static byte[] encrypt(byte[] data) {
        byte[] bytesEncode = null;

        try {
            bytesEncode = Security.encrypt(data, "",true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytesEncode;
    }


    /**
     * Any exception gives null, which handleFrame checks before decoding text.
     */
    public static byte[] decrypt(byte[] data) {
        byte[] bytesDecoder = null;
        try {
            bytesDecoder = Security.decrypt(data, "",true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytesDecoder;
    }

    /**
     * Returns eight uppercase hex digits, padded on the left; a CRC of 0x1A2B becomes "00001A2B".
     * Returns null for null input.
     */
    public static String crc32Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            CRC32 crc32 = new CRC32();
            crc32.update(bytes);
            String hex = Long.toHexString(crc32.getValue()).toUpperCase();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8 - hex.length(); i++) {
                sb.append("0");
            }
            hex = sb.append(hex).toString();

            return hex;
        }
    }

    /**
     * Removes one pair of surrounding double quotes, as in the SSID strings WifiInfo returns;
     * other strings come back unchanged.
     */
    public static synchronized String stripQuotes(String sName) {
        String ssidNoQuote = sName;

        if (sName == null) {
            ssidNoQuote = null;
        } else {
            int len = sName.length();
            if ((len > 1) && (sName.charAt(0) == '"') && (sName.charAt(len - 1) == '"')) {
                ssidNoQuote = sName.substring(1, len - 1);
            }
        }

        return ssidNoQuote;

    }

    /**
     * Masks both bytes to stop sign extension: 0x00 followed by 0x8E (-114 as a byte) reads as
     * 142.
     */
    public static int readUnsignedShort(byte[] responseBuffer, int start) {
        return responseBuffer[start] << 8 & 0xff00
            | responseBuffer[start + 1] & 255;
    }

    public static String bytesToHex(byte[] bytes) {

        StringBuilder stringBuilder = new StringBuilder("");
        String result = null;
        // Returns null, not an empty string, for null or empty input; otherwise two uppercase hex
        // digits per byte.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        result = stringBuilder.toString().toUpperCase();
        return result;
    }

    public static String rangeToHex(byte[] sByte, int start, int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(sByte, start, bytes, 0, count);
        return ApUtil.bytesToHex(bytes);
    }

    private static byte toByte(char c) {
        // Gives -1 for a character that isn't an uppercase hex digit.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase(Locale.getDefault());
        // Reads two characters per byte, so an odd trailing character is ignored; "00001A2B"
        // becomes 0x00, 0x00, 0x1A, 0x2B.
        int len = hex.length() / 2;
        char[] hexChars = hex.toCharArray();
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(hexChars[pos]) << 4 | toByte(hexChars[pos + 1]));
        }
        return result;
    }
}
