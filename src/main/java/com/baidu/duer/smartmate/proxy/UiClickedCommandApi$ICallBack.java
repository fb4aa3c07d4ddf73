/*
 * Listener for the four request events that UiClickedCommandApi$1 forwards; an error arrives as a
 * code only.
 */
package com.baidu.duer.smartmate.proxy;

public interface UiClickedCommandApi$ICallBack {
   void onBefore();

   void onSuccess(Object result);

   void onError(int errorCode);

   void onAfter();
}
