package com.galnetia.duer.utils;

import android.os.CountDownTimer;

/**
 * The resend countdown of the verification-code buttons; start() begins again from the full time.
 */
public abstract class MyCountdownTimer extends CountDownTimer {

    public MyCountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
