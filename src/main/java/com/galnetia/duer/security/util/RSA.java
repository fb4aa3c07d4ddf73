/*
 * Holds a private static key size of 1024 and no methods.
 */
package com.galnetia.duer.security.util;

public class RSA {
    private static int keySize = 1024;
}
