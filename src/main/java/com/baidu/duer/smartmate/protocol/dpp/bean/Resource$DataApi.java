/*
 * Marks a serializable data type with no fields of its own.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

import java.io.Serializable;

public class Resource$DataApi implements Serializable {
}
