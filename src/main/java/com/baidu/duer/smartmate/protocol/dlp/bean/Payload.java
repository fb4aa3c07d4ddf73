package com.baidu.duer.smartmate.protocol.dlp.bean;

/**
 * Base of every message payload.
 */
public class Payload {
}
