/*
 * Wraps a protocol payload's namespaces in a ProtocolMessage. A null payload gives null, so
 * callers must check the result.
 */
package com.baidu.duer.smartmate.proxy.filter;

import com.baidu.duer.smartmate.protocol.dlp.bean.protocol.ProtocolPayLoad;
import com.baidu.duer.smartmate.proxy.bean.ProtocolMessage;

public class ProtocolMsgFilter {

    public static ProtocolMessage toProtocolMessage(ProtocolPayLoad payload) {
        return payload == null ? null : new ProtocolMessage(payload.getNamespaces());
    }
}
