/*
 * Display kinds for a ChatMessage: voice text, plain text, text with a link, or welcome text.
 */
package com.baidu.duer.smartmate.proxy.bean;

public enum ChatMessage$CardType {
   VOICE_TEXT,
   TEXT,
   TEXT_LINK,
   TEXT_WELCOME;
}
