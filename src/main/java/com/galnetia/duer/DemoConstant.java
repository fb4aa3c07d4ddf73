/*
 * Empty class reserved for constants; it declares no members at all.
 */
package com.galnetia.duer;

public class DemoConstant {

}
