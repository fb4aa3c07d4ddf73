/*
 * Card layouts list, txt and image, each carrying a lowercase string label.
 */
package com.baidu.duer.smartmate.proxy.bean;

public enum ChatMessage$MessageCardType {
   LIST("list"),
   TXT("txt"),
   IMAGE("image");

   private String type;

   private ChatMessage$MessageCardType(String type) {
      this.type = type;
   }
}
