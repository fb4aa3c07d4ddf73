/*
 * Holds a single url with a getter and setter, plus the RenderPlayListMessage passed at
 * construction in this$0.
 */
package com.baidu.duer.smartmate.proxy.bean;

public class RenderPlayListMessage$Source {
   private String url;
   final RenderPlayListMessage this$0;

   public RenderPlayListMessage$Source(RenderPlayListMessage message) {
      this.this$0 = message;
   }

   public String getUrl() {
      return this.url;
   }

   public void setUrl(String url) {
      this.url = url;
   }
}
