/*
 * Interface with no members for implementers to provide.
 */
package com.galnetia.duer.http;

public interface ApiService {
}
