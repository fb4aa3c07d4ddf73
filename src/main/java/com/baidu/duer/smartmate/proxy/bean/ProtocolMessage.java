/*
 * Holds a device's supported namespaces, keeping the caller's list itself rather than a copy.
 */
package com.baidu.duer.smartmate.proxy.bean;

import java.util.List;

public class ProtocolMessage {
    private List<String> namespaces;

    public ProtocolMessage(List<String> namespaces) {
        this.namespaces = namespaces;
    }

    public List<String> getNamespaces() {
        return namespaces;
    }
}
