/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding. The key is the MD5 digest
 * of the key text, which is 16 bytes and so gives AES-128. Cipher text is Base64 of the encrypted
 * UTF-8 bytes.
 */
package com.galnetia.duer.security.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for values kept on the phone: the key text is hashed to 128 bits, the cipher text is Base64.
 */
public class AES {

    public static String encrypt(String text, String key) {
        try {
            return new String(Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"))), "UTF-8");
        } catch (Exception e) {
            // encrypt wraps every failure as unchecked, while decrypt passes its failures on, so a
            // wrong key or damaged text reaches the caller as a checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text.getBytes("UTF-8"))), "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
        return cipher;
    }
}
