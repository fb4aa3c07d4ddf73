/*
 * Tells a favorites playlist apart from a normal one in RenderPlayListMessage.
 */
package com.baidu.duer.smartmate.proxy.bean;

public enum RenderPlayListMessage$AudioListType {
   FAVORITE_AUDIO_TYPE,
   NORMAL_AUDIO_TYPE;
}
