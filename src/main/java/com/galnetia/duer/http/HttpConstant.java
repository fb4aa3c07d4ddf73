/*
 * Class with no constants or members.
 */
package com.galnetia.duer.http;

public class HttpConstant {
}
