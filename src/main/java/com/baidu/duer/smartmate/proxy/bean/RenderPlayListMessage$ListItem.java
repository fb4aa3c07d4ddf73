/*
 * Read-only view of one playlist entry: its numbering, audio item id, title and two subtitle
 * lines, favorite flag, image, a main url, and delete, favorite and unfavorite URLs. No setters
 * exist, so fields can only be filled from inside the class or by reflection; otherwise they keep
 * null, zero or false. The constructor stores its RenderPlayListMessage argument in this$0.
 */
package com.baidu.duer.smartmate.proxy.bean;

public class RenderPlayListMessage$ListItem {
   private long numeration;
   private String audioItemId;
   private String titleSubtext2;
   private String titleSubtext1;
   private String title;
   private boolean isFavorited;
   private RenderPlayListMessage$ImageStructure image;
   private String url;
   private String deleteUrl;
   private String favoriteUrl;
   private String unfavoriteUrl;
   final RenderPlayListMessage this$0;

   public RenderPlayListMessage$ListItem(RenderPlayListMessage message) {
      this.this$0 = message;
   }

   public long getNumeration() {
      return this.numeration;
   }

   public String getAudioItemId() {
      return this.audioItemId;
   }

   public String getTitleSubtext2() {
      return this.titleSubtext2;
   }

   public String getTitleSubtext1() {
      return this.titleSubtext1;
   }

   public String getTitle() {
      return this.title;
   }

   /**
    * Returns false when the field was never filled.
    */
   public boolean isFavorited() {
      return this.isFavorited;
   }

   public String getUrl() {
      return this.url;
   }

   public String getDeleteUrl() {
      return this.deleteUrl;
   }

   public String getFavoriteUrl() {
      return this.favoriteUrl;
   }

   public String getUnfavoriteUrl() {
      return this.unfavoriteUrl;
   }

   public RenderPlayListMessage$ImageStructure getImage() {
      return this.image;
   }
}
