/*
 * A full-screen popup with an hour wheel (00 to 23) and a minute wheel (00 to 59), preset from a
 * time string passed to the constructor. Each wheel's item at index i shows i, so the selected
 * index is the value itself. On confirm the popup closes first, then formats both indexes back to
 * two digits for the listener. The listener is optional and is set after construction.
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
 * Hour and minute wheels starting at the given "HH:mm"; confirm reports two-digit strings.
 */
public class TimePickerPopupWindow extends PopupWindow {

	private LoopView hourView;
	private LoopView minuteView;
	private OnSelectTimeListener selectListener;

	public TimePickerPopupWindow(Context context, String time) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_time_picker, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		setClippingEnabled(false);
		hourView = (LoopView) contentView.findViewById(R.id.picker_hour);
		minuteView = (LoopView) contentView.findViewById(R.id.picker_minute);
		// Each wheel gets exactly 24 or 60 items, so the indexes line up with real hours and
		// minutes.
		hourView.setItems(numbers(24));
		minuteView.setItems(numbers(60));
		// The time needs a colon with a number on each side. For "07:30" the wheels start at
		// indexes 7 and 30. A string with no colon throws ArrayIndexOutOfBoundsException, and a
		// non-number part throws NumberFormatException.
		String[] hm = time.split(":");
		hourView.setInitPosition(Integer.valueOf(hm[0]));
		minuteView.setInitPosition(Integer.valueOf(hm[1]));
		contentView.findViewById(R.id.btn_time_picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.findViewById(R.id.btn_time_picker_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (selectListener != null) {
					// Index 9 becomes "09", the same text the wheel shows for that item.
					selectListener.selectTime(String.format("%02d", hourView.getSelectedItem()),
							String.format("%02d", minuteView.getSelectedItem()));
				}
			}
		});
	}

	// "00" .. count-1, two digits, so an item's index is its value
	private static ArrayList<String> numbers(int count) {
		// count 24 gives "00" to "23".
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			list.add(String.format("%02d", i));
		}
		return list;
	}

	public void setOnSelectTimeListener(OnSelectTimeListener selectListener) {
		this.selectListener = selectListener;
	}

	public interface OnSelectTimeListener {
		void selectTime(String hour, String minute);
	}
}
