/*
 * Common entry point for the pairing flows: startPair begins a flow that reports to the callback,
 * and stopPair detaches its listeners.
 */
package com.galnetia.duer.pair;

import android.app.Activity;

import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;

@NotProguard
public interface IDevicePair
{
    void startPair(Activity activity, DuerDevice device,IResponseCallback callback);
    
    void stopPair();
}
