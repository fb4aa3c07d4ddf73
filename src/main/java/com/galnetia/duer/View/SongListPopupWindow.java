/*
 * Shows a bottom-sheet style popup that lists songs through a SongListAdapter and closes from its
 * close button or an outside touch. Callers pass the play list, the current audio id and the
 * song-selection listener through this class to the adapter, which holds that state.
 */
package com.galnetia.duer.View;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.galnetia.duer.R;
import com.galnetia.duer.adapter.SongListAdapter;
import com.galnetia.duer.adapter.SongListAdapter.OnselectSongListener;

public class SongListPopupWindow extends PopupWindow {

	private View contentView;
	private Context context;
	private ListView songListView;
	private SongListAdapter songAdapter;
	private TextView closeButton;
	
	/**
	 * Converts dp to pixels by rounding to the nearest whole pixel: 289 dp at density 2.0 gives
	 * 578.0 + 0.5 = 578.5, cast to 578.
	 */
	public int dpToPx(float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dpValue * scale +0.5f);
	}
	
	public SongListPopupWindow(Context context) {
		super(context);
		// The context must be stored before setHeight below, because dpToPx reads it from this
		// field.
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_menu_alarm_bell, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(dpToPx(289));
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setClippingEnabled(false);
		initViews(contentView);
	}
	
	private void initViews(View content){
		
		songListView = (ListView) content.findViewById(R.id.lv_alarm_bell_list);
		
		songAdapter = new SongListAdapter(context);
		songListView.setAdapter(songAdapter);
		
		closeButton = (TextView) content.findViewById(R.id.tv_alarm_bell_menu_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Selection handling lives in the adapter, so this only forwards the listener, and it works
	 * only after initViews has created the adapter.
	 */
	public void setOnSelectSongListener(OnselectSongListener listener){
		songAdapter.setOnSelectSongListener(listener);
	}
	
	public void setPlayList(RenderPlayListMessage playList, int selectedPosition){
		// The list position is set before the adapter receives the new play list.
		songListView.setSelection(selectedPosition);
		songAdapter.setPlayList(playList);
	}
	
	public void filterSongs(String audioId){
		// The audio id is handed to the adapter as its current track.
		songAdapter.setCurrentAudioId(audioId);
	}
	
}
