/*
 * Computes the MD5 digest of the string's bytes in the platform default charset and returns it as
 * 32 uppercase hexadecimal characters. Any failure is printed and then rethrown as a
 * RuntimeException.
 */
package com.galnetia.duer.security.util;

import java.security.MessageDigest;

public class MD5 {

    public static String toHexMd5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] mdarry = md.digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mdarry.length; i++) {
                sb.append(String.format("%02X", mdarry[i]));
            }
            return sb.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        throw new RuntimeException("md5 failure");
    }

}
