/*
 * Draws an on/off toggle as a pill-shaped track with a white round thumb, and flips it on each
 * click. The constructor makes the view its own click listener, so a click goes through onClick
 * into setChecked, which code can also call directly. setChecked stores the state, schedules a
 * redraw and then tells the single listener. onDraw reads the checked state and the enabled flag
 * each time it paints.
 */
package com.galnetia.duer.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.galnetia.duer.R;

/**
 * On/off toggle drawn as a rounded track with a round thumb; a click flips it and notifies the listener.
 */
public class Switch extends View implements View.OnClickListener {

    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view registers itself here, so a later setOnClickListener call from outside would
        // replace it and clicks would stop toggling.
        setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    // Changes the state; the listener hears of every change, whether from a click or from code.
    public void setChecked(boolean checked) {
        // Returning early on an unchanged value means the listener never hears the same state
        // twice in a row.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, so both ends of the track are semicircles. The
        // thumb is inset by h/15: for h = 30, r = 15 and the thumb radius is 13.
        float w = getWidth(), h = getHeight(), r = h / 2, gap = h / 15;
        paint.setColor(ContextCompat.getColor(getContext(), checked ? R.color.red_normal : R.color.divider));
        // The track is drawn at half opacity (128 of 255) while disabled.
        paint.setAlpha(isEnabled() ? 255 : 128);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // The thumb centre sits r from the left edge when off and r from the right edge when on,
        // and is always r from the top.
        canvas.drawCircle(checked ? w - r : r, r, r - gap, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean isChecked);
    }
}
