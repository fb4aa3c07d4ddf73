/*
 * Image reference inside a playlist item, exposing only its src. The constructor stores the
 * enclosing RenderPlayListMessage in this$0.
 */
package com.baidu.duer.smartmate.proxy.bean;

public class RenderPlayListMessage$ImageStructure {
   String src;
   final RenderPlayListMessage this$0;

   public RenderPlayListMessage$ImageStructure(RenderPlayListMessage message) {
      this.this$0 = message;
   }

   public String getSrc() {
      return this.src;
   }
}
