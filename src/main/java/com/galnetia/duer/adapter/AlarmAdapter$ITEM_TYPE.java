/*
 * Row kinds whose ordinals, 0 for alarms and 1 for timers, are AlarmAdapter's view types.
 */
package com.galnetia.duer.adapter;

public enum AlarmAdapter$ITEM_TYPE {
    TYPE_ALARM, TYPE_TIMER;
}
