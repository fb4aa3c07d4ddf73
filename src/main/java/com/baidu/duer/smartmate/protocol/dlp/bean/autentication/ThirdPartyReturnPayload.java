/*
 * Third-party pairing reply with only the inherited status fields.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

public class ThirdPartyReturnPayload extends AuthenticationStatusPayload {
}
