/*
 * Marks a resource data type with no fields of its own.
 */
package com.baidu.duer.smartmate.protocol.dpp.bean;

public class Resource$ResourceData {
}
