/*
 * Generic interface that declares no methods.
 */
package com.galnetia.duer.http;

public interface RequestHandler<T> {
}
