/*
 * Names a message by namespace and name, fixed by the constructor; used by both incoming and
 * outgoing envelopes.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean;

public class Header {
    private String namespace;
    private String name;

    public Header(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }
}
