package com.baidu.duer.smartmate.duerlink.discovery;

/**
 * How LAN discovery requests are sent: to the multicast group, to every host of the /24 subnet,
 * or both.
 */
public enum DuerlinkLanDiscoveryMode {
    MULTICAST,
    UNICAST,
    MIXED
}
