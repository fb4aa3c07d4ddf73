package com.baidu.duer.net.config;

/**
 * How POST params travel: as a form, or as one string body.
 */
public enum ParamType {
    form, string
}
