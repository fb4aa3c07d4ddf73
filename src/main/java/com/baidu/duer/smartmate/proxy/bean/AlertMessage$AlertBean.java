/*
 * Describes one alarm or timer as Gson maps it, with snake_case keys renamed through
 * SerializedName. Type and status are kept as the raw strings received, and getTypeEnum and
 * getStatusEnum convert them on every call rather than caching. Equality and hashing depend on the
 * token alone.
 */
package com.baidu.duer.smartmate.proxy.bean;

import com.google.gson.annotations.SerializedName;

public class AlertMessage$AlertBean {
   String token;
   String type;
   String date;
   @SerializedName("repeat_type")
   String repeatType;
   String scheduledTime;
   @SerializedName("format_time")
   String formatTime;
   @SerializedName("format_duration")
   String formatDuration;
   @SerializedName("format_remains")
   String formatRemains;
   String status;
   long duration;
   long remains;
   String content;

   public String getToken() {
      return this.token;
   }

   public void setToken(String token) {
      this.token = token;
   }

   public String getType() {
      return this.type;
   }

   /**
    * The match is case-sensitive: "ALARM" gives alarm, "TIMER" gives timer, and anything else,
    * including "alarm" or null, gives null, so callers must handle a null result. Calling equals
    * on the constant keeps a null type from throwing.
    */
   public AlertMessage$AlertBean$Type getTypeEnum() {
      return AlertMessage$AlertBean$Type.alarm.getVal().equals(this.type)?AlertMessage$AlertBean$Type.alarm:(AlertMessage$AlertBean$Type.timer.getVal().equals(this.type)?AlertMessage$AlertBean$Type.timer:null);
   }

   public void setType(String type) {
      this.type = type;
   }

   public String getDate() {
      return this.date;
   }

   public void setDate(String date) {
      this.date = date;
   }

   public String getRepeatType() {
      return this.repeatType;
   }

   public void setRepeatType(String repeatType) {
      this.repeatType = repeatType;
   }

   public String getScheduledTime() {
      return this.scheduledTime;
   }

   public void setScheduledTime(String scheduledTime) {
      this.scheduledTime = scheduledTime;
   }

   public String getFormatTime() {
      return this.formatTime;
   }

   public void setFormatTime(String formatTime) {
      this.formatTime = formatTime;
   }

   public String getFormatDuration() {
      return this.formatDuration;
   }

   public void setFormatDuration(String formatDuration) {
      this.formatDuration = formatDuration;
   }

   public String getFormatRemains() {
      return this.formatRemains;
   }

   public void setFormatRemains(String formatRemains) {
      this.formatRemains = formatRemains;
   }

   public String getStatus() {
      return this.status;
   }

   /**
    * Compares status with the names pause, sounding and stopped, in that order. Any other value,
    * including "wait", "PAUSE" or null, yields unkonwn rather than null.
    */
   public AlertMessage$AlertBean$Status getStatusEnum() {
      return AlertMessage$AlertBean$Status.pause.name().equals(this.status)?AlertMessage$AlertBean$Status.pause:(AlertMessage$AlertBean$Status.sounding.name().equals(this.status)?AlertMessage$AlertBean$Status.sounding:(AlertMessage$AlertBean$Status.stopped.name().equals(this.status)?AlertMessage$AlertBean$Status.stopped:AlertMessage$AlertBean$Status.unkonwn));
   }

   public void setStatus(String status) {
      this.status = status;
   }

   public long getDuration() {
      return this.duration;
   }

   public void setDuration(long duration) {
      this.duration = duration;
   }

   public long getRemains() {
      return this.remains;
   }

   public void setRemains(long remains) {
      this.remains = remains;
   }

   public String getContent() {
      return this.content;
   }

   public void setContent(String content) {
      this.content = content;
   }

   /**
    * Two beans are equal when their tokens match, whatever their other fields. The exact class
    * check means a subclass instance never equals a plain bean.
    */
   @Override
   public boolean equals(Object o) {
      boolean equal;
      if(this == o) {
         equal = true;
      } else if(o != null && this.getClass() == o.getClass()) {
         AlertMessage$AlertBean alertBean = (AlertMessage$AlertBean)o;
         // token is dereferenced directly, so both beans need a non-null token to reach a result
         // here.
         equal = this.token.equals(alertBean.token);
      } else {
         equal = false;
      }

      return equal;
   }

   @Override
   public int hashCode() {
      return this.token.hashCode();
   }
}
