/*
 * Thin static wrapper over the default EventBus that carries EventMessage objects and makes
 * register and unregister idempotent.
 */
package com.galnetia.duer.bus;

import org.greenrobot.eventbus.EventBus;

public class Bus {
    /**
     * The check stops EventBus from throwing when the same subscriber registers twice.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(EventMessage event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(EventMessage event) {
        EventBus.getDefault().postSticky(event);
    }
}
