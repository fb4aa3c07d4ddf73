/*
 * Carries an integer event code in what and an optional, possibly null payload through the bus.
 */
package com.galnetia.duer.bus;

import android.support.annotation.Nullable;

public class EventMessage {
    public int what;
    public Object payload;

    public EventMessage(int what, @Nullable Object payload) {
        this.what = what;
        this.payload = payload;
    }

}
