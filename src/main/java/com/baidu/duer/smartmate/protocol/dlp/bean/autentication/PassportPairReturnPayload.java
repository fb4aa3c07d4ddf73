/*
 * Passport pairing reply that only uses the inherited authentication status fields.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.autentication;

public class PassportPairReturnPayload extends AuthenticationStatusPayload {
}
