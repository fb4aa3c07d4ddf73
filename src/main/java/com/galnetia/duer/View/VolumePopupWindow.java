package com.galnetia.duer.View;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.galnetia.duer.R;

/**
 * A small volume bar (0 to 100) shown over the player's volume button; the caller sends the value
 * to the speaker from its seek bar listener.
 */
public class VolumePopupWindow extends PopupWindow {

	private Context context;
	private SeekBar volumeSeekBar;

	public int dpToPx(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public VolumePopupWindow(Context context) {
		super(context);
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_volume, null);
		setContentView(contentView);
		// A fixed size, so callers can place the window from getWidth and getHeight.
		setWidth(dpToPx(240));
		setHeight(dpToPx(48));
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		volumeSeekBar = (SeekBar) contentView.findViewById(R.id.volume_seekbar);
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		volumeSeekBar.setOnSeekBarChangeListener(listener);
	}

	public void setVolume(int volume) {
		volumeSeekBar.setProgress(volume);
	}
}
