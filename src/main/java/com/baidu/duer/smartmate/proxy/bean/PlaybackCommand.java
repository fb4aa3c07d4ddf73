/*
 * Lists the playback commands: play, stop, previous and next.
 */
package com.baidu.duer.smartmate.proxy.bean;

public enum PlaybackCommand {
    PLAY,
    STOP,
    PREVIOUS,
    NEXT
}
