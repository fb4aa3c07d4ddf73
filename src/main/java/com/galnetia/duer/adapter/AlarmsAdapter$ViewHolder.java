/*
 * Caches the four text views of one AlarmsAdapter list row, stored as that row's view tag.
 */
package com.galnetia.duer.adapter;

import android.widget.TextView;

class AlarmsAdapter$ViewHolder {
    TextView countText;

    TextView messageText;

    TextView timeText;

    TextView dateText;
}
