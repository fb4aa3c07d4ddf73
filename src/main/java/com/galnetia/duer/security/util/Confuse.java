/*
 * Holds a private static table of sixteen long values and no methods.
 */
package com.galnetia.duer.security.util;

public class Confuse {
  private static long keyTable[] = {
      0L, 0L, 0L,
      0L, 0L, 0L,
      0L, 0L, 0L,
      0L, 0L, 0L,
      0L, 0L, 0L,
      0L,
  };
}
