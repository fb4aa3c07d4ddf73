/*
 * Serializable holder for common status and message fields.
 */
package com.galnetia.duer.http;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public String ret;
    public String messageCode;
    public String info;
    public String description;


}
