/*
 * Origin of a ChatMessage, matching the sent-or-returned split noted on its messageType field.
 */
package com.baidu.duer.smartmate.proxy.bean;

public enum ChatMessage$MessageType {
   SERVER,
   CLIENT;
}
