/*
 * Runs one pairing attempt. startPair checks its arguments and the login state, then posts
 * retryRunnable on the main thread. That runnable requests privilege authorization and, once it is
 * granted, connects the device with this object as the connection listener. Connection events then
 * report to the caller's callback. Each terminal outcome calls stopPair, which cancels any pending
 * retry and unregisters the listener.
 */
package com.galnetia.duer.pair;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.duerlink.bean.DuerlinkError;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.proxy.IConnectionListener;

public class PrivilegePairV3 implements IConnectionListener, IDevicePair {

	/**
	 * These are set only by startPair and stay null until then; the listener methods call callback
	 * without a null check.
	 */
	Activity activity = null;
	DuerDevice device = null;
	IResponseCallback callback = null;

	/**
	 * This is bound to the main looper, so the first attempt and each retry run on the UI thread
	 * whatever thread calls startPair.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Counts failed authorization attempts in the current pairing. With the limit of 3 below, at
	 * most three authorization requests are made.
	 */
	int retryCount = 0;

	// runs the privilege auth, retrying on failure before connecting
	Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			device.privilegeOauth(activity, new IResponseCallback() {
				@Override
				public void onSuccess() {
					ConsoleLogger.printInfo(PrivilegePairV3.class, "onSuccess");
					device.connect(activity, PrivilegePairV3.this, 60000);
				}

				@Override
				public void onError(long errorCode, final String errorMessage) {
					ConsoleLogger.printErrorInfo(PrivilegePairV3.class, "onError " + errorCode + " " + errorMessage);
					// The first and second failures leave the count at 1 and 2, and each is
					// retried 3000 ms later. The third failure makes it 3 and reports OAUTH_FAIL
					// instead.
					retryCount++;
					if (retryCount < 3) {
						handler.postDelayed(retryRunnable, 3000);
					} else {
						callback.onError(DuerlinkError.OAUTH_FAIL.ordinal(), DuerlinkError.OAUTH_FAIL.toString());
						stopPair();
					}
				}
			});
		}
	};

	@Override
	public void startPair(Activity activity, DuerDevice device, IResponseCallback callback) {
		// Missing arguments or a missing login return without calling the callback, so the caller
		// gets no result in those cases.
		if (activity == null || device == null || callback == null) {
			return;
		}
		if (!DuerSDK.isLogin()) {
			ToastUtil.toastWarnning(activity, "请先登录");
			return;
		}
		this.activity = activity;
		this.device = device;
		this.callback = callback;

		retryCount = 0;
		handler.post(retryRunnable);
	}

	@Override
	public void stopPair() {
		// Removing the runnable drops a scheduled retry; unregistering stops later connection
		// events from reaching this object.
		handler.removeCallbacks(retryRunnable);
		if (device != null) {
			device.unregisterConnectionListener(this);
		}
	}

	@Override
	public void onConnected() {
		callback.onSuccess();
		stopPair();
	}

	@Override
	public void onLocalConnected() {
	}

	@Override
	public void onConnectionFailed() {
		callback.onError(DuerlinkError.DLP_CONNECT_FAIL.ordinal(), DuerlinkError.DLP_CONNECT_FAIL.toString());
		stopPair();
	}

	@Override
	public void onDisconnected() {
	}
}
