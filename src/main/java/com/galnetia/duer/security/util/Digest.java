/*
 * Declares an empty class with no fields or methods.
 */
package com.galnetia.duer.security.util;

public class Digest {
}
