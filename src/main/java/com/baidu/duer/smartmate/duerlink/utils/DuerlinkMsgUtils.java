/*
 * Produces arrays of random bytes from one shared SecureRandom; randomBytes simply calls
 * generateRandomBytes.
 */
package com.baidu.duer.smartmate.duerlink.utils;

import java.security.SecureRandom;

public class DuerlinkMsgUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] generateRandomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static byte[] randomBytes(int length) {
        return generateRandomBytes(length);
    }
}
