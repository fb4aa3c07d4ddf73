/*
 * A full-screen popup with one wheel showing the strings "1" to "60", plus cancel and confirm
 * buttons. The constructor builds the wheel and wires both buttons. setDuration can then move the
 * wheel to a starting value before the popup is shown. On confirm the popup closes first, then
 * turns the selected index back into minutes for the listener, which may be unset.
 */
package com.galnetia.duer.View;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galnetia.duer.R;
import com.galnetia.duer.View.loopview.LoopView;

import java.util.ArrayList;

/**
 * Wheel of durations from 1 to MAX_MINUTES minutes; confirm reports the chosen minutes.
 */
public class TimeDurationPopupWindow extends PopupWindow {

	private static final int MAX_MINUTES = 60;
	private LoopView durationView;
	private OnSelectTimeListener selectListener;

	public TimeDurationPopupWindow(Context context) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_time_duration, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		setOutsideTouchable(true);
		// With outside touches enabled, a background drawable is what lets a touch outside dismiss
		// the popup on older platform releases.
		this.setBackgroundDrawable(new BitmapDrawable());
		setClippingEnabled(false);
		durationView = (LoopView) contentView.findViewById(R.id.picker_duration);
		ArrayList<String> list = new ArrayList<>();
		for (int i = 1; i <= MAX_MINUTES; i++) {
			list.add(String.valueOf(i));
		}
		durationView.setItems(list);
		contentView.findViewById(R.id.btn_duration_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.findViewById(R.id.btn_duration_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (selectListener != null) {
					// Index 0 holds "1", so the reported value is the index plus one: index 29
					// gives 30 minutes.
					selectListener.selectTime(durationView.getSelectedItem() + 1);
				}
			}
		});
	}

	// Item i shows i + 1 minutes; values out of range go to the nearest end
	public void setDuration(int minutes) {
		// Examples: 0 is clamped to index 0 (1 minute), 90 to index 59 (60 minutes), and 45 goes
		// to index 44.
		durationView.setInitPosition(Math.max(1, Math.min(MAX_MINUTES, minutes)) - 1);
	}

	public void setOnSelectTimeListener(OnSelectTimeListener selectListener) {
		this.selectListener = selectListener;
	}

	public interface OnSelectTimeListener {
		void selectTime(int minutes);
	}
}
