/*
 * Adapts the platform seek bar's callbacks to a four-method listener that also carries tick
 * details. The constructor installs one internal platform listener. It forwards each event to
 * whatever listener setOnSeekChangeListener last stored, checking for null every time. The integer
 * progress is passed again as the float progress, and the tick position on start is always -1.
 */
package com.galnetia.duer.View.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar with the indicator-seek-bar listener API; it has no tick sections, so onSectionChanged is never called.
 */
public class IndicatorSeekBar extends SeekBar {

    private OnSeekBarChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This goes through super so the platform listener slot holds the adapter. An outside call
        // to setOnSeekBarChangeListener would replace it, and the custom listener would stop
        // hearing events.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Progress 42 arrives as both 42 and 42.0f.
                    listener.onProgressChanged(IndicatorSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // -1 stands in for the tick position because this bar has no ticks.
                    listener.onStartTrackingTouch(IndicatorSeekBar.this, -1);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    /**
     * This does not override setOnSeekBarChangeListener. It only swaps the target the adapter
     * forwards to, so it can be called at any time, and passing null stops forwarding.
     */
    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }
}
