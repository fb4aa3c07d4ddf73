/*
 * List of namespace names read from JSON; it is null, not empty, when the key is absent.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.protocol;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

import java.util.List;

public class ProtocolPayLoad extends Payload {
    private List<String> namespaces;

    public List<String> getNamespaces() {
        return namespaces;
    }
}
