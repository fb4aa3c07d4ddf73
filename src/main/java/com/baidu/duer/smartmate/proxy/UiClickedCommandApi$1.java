/*
 * Adapts network request lifecycle events to the owner's UiClickedCommandApi$ICallBack, forwarding
 * the before, success, error and after events. Each handler reads owner.callBack at the moment the
 * event arrives, so a listener set or cleared mid-request affects only later events. While it is
 * null, the event is dropped. The request id, the cache flag and the error message are not passed
 * on.
 */
package com.baidu.duer.smartmate.proxy;

import com.baidu.duer.net.result.NetResultCallBack;

class UiClickedCommandApi$1 extends NetResultCallBack {
   UiClickedCommandApi owner;

   UiClickedCommandApi$1(UiClickedCommandApi outer) {
      this.owner = outer;
   }

   @Override
   public void doBefore(int reqId) {
      if(this.owner.callBack != null) {
         this.owner.callBack.onBefore();
      }

   }

   @Override
   public void doSuccess(int reqId, boolean isCache, Object result) {
      if(this.owner.callBack != null) {
         this.owner.callBack.onSuccess(result);
      }

   }

   @Override
   public void doError(int reqId, int errorCode, String msg) {
      if(this.owner.callBack != null) {
         this.owner.callBack.onError(errorCode);
      }

   }

   @Override
   public void doAfter(int reqId) {
      if(this.owner.callBack != null) {
         this.owner.callBack.onAfter();
      }

   }
}
