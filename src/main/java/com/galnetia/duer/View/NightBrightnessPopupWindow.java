/*
 * Shows a full-screen popup whose seek bar picks a night brightness and reports the chosen value
 * when the popup closes. The constructor sets the bar from the starting brightness, and every
 * dismissal, whether from the confirm button or a touch outside, passes the bar's value to the
 * registered listener.
 */
package com.galnetia.duer.View;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.galnetia.duer.R;

public class NightBrightnessPopupWindow extends PopupWindow {

	private View contentView;
	private Context context;
	private SeekBar brightnessSeekBar;
	private View confirmButton;
	private int initialBrightness;
	
	private OnSelectBrightnessListener selectListener;
	
	
	public NightBrightnessPopupWindow(Context context, int initialBrightness) {
		super(context);
		this.context = context;
		this.initialBrightness = initialBrightness;
		// The layout is inflated with no parent, so its root layout params are not applied; size
		// comes from the width and height set just below.
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_menu_night_brightness, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setTouchable(true);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		setClippingEnabled(false);
		initViews(contentView);
	}
	
	public void setOnSelectBrightnessListener(OnSelectBrightnessListener selectListener){
		this.selectListener = selectListener;
	}
	
	private void initViews(View content) {
		confirmButton = content.findViewById(R.id.btn_night_brightness_menu_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		brightnessSeekBar = (SeekBar) content.findViewById(R.id.sb_night_brightness);
		// The bar runs 5 below the real brightness, so an initial brightness of 30 shows as
		// progress 25; dismiss adds the 5 back.
		brightnessSeekBar.setProgress(initialBrightness - 5);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		selectListener.selectBrightness(brightnessSeekBar.getProgress() + 5);
	}
	
	
	public interface OnSelectBrightnessListener {
		public void selectBrightness(int brightness);
	}
	
}
