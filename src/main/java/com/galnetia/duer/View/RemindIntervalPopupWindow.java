/*
 * Shows a full-screen popup for choosing a reminder interval of 0.5, 1, 2 or 3 from radio buttons
 * in a MultiRadioGroup2. The constructor checks the button matching the given interval, and
 * dismissing maps the group's checked id back to an interval for the listener.
 */
package com.galnetia.duer.View;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.galnetia.duer.R;

public class RemindIntervalPopupWindow extends PopupWindow {

	private View contentView;
	private Context context;
	private View confirmButton;
	private MultiRadioGroup2 intervalGroup;
	private RadioButton intervalOneButton;
	private RadioButton intervalTwoButton;
	private RadioButton intervalThreeButton;
	private RadioButton intervalHalfButton;
	private Double interval;

	private OnSelectIntervalListener selectListener;

	public RemindIntervalPopupWindow(Context context,Double interval) {
		this.context = context;
		this.interval = interval;
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.popup_menu_schedule_interval, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		// Outside touches do not close this popup, so it is dismissed through the confirm button
		// or by code.
		setOutsideTouchable(false);
		this.setBackgroundDrawable(new BitmapDrawable());
		setClippingEnabled(false);
		initViews(contentView);
	}

	public void setOnSelectIntervalListener(
			OnSelectIntervalListener selectListener) {
		this.selectListener = selectListener;
	}

	private void initViews(View content) {
		intervalGroup = (MultiRadioGroup2) content
				.findViewById(R.id.rg_schedule_interval_menu);
		intervalHalfButton = (RadioButton) content.findViewById(R.id.rb_schedule_interval_half);
		intervalOneButton = (RadioButton) content
				.findViewById(R.id.rb_schedule_interval_one);
		intervalTwoButton = (RadioButton) content
				.findViewById(R.id.rb_schedule_interval_two);
		intervalThreeButton = (RadioButton) content
				.findViewById(R.id.rb_schedule_interval_three);

		confirmButton = content
				.findViewById(R.id.btn_schedule_interval_menu_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// The Double is unboxed and compared exactly, so 2.0 checks the two button; a value
		// matching none of the four leaves every button unchecked. Checking a button goes through
		// the group's tracker, which unchecks any earlier button and records the id that dismiss
		// reads.
		if (interval==0.5) {
			intervalHalfButton.setChecked(true);
		}
		if (interval==1) {
			intervalOneButton.setChecked(true);
		}
		if (interval==2) {
			intervalTwoButton.setChecked(true);
		}
		if (interval==3) {
			intervalThreeButton.setChecked(true);
		}
		
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// When nothing is checked the group returns -1, which falls to default, so the listener is
		// not called. For example, with the two button checked the listener receives 2.
		switch (intervalGroup.getCheckedRadioButtonId()) {
		case R.id.rb_schedule_interval_half:
			selectListener.onIntervalSelected(0.5);
			break;
		case R.id.rb_schedule_interval_one:
			selectListener.onIntervalSelected(1);
			break;
		case R.id.rb_schedule_interval_two:
			selectListener.onIntervalSelected(2);
			break;
		case R.id.rb_schedule_interval_three:
			selectListener.onIntervalSelected(3);
			break;

		// Ids not listed here, including -1, produce no callback.
		default:
			break;
		}
	}

	public interface OnSelectIntervalListener {
		public void onIntervalSelected(double interval);
	}
}
