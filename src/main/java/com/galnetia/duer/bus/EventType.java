/*
 * Declares no constants or methods, so implementing it adds nothing.
 */
package com.galnetia.duer.bus;

public interface EventType {
}
