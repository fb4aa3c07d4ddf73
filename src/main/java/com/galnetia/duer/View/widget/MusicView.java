/*
 * Builds a music player panel: a three-page pager (song list, rotating album art, lyrics) kept in
 * step with a tab radio group, plus a progress bar, time labels, a favorite checkbox and
 * play/pause and repeat icons. Only the two-argument constructor inflates and binds these views,
 * and the other methods rely on that binding. bindPlayerMessage fills the panel from a
 * RenderPlayerMessage and drives the album rotation animator, updateProgress moves the bar during
 * playback, and reset returns everything to an empty state. The favorite listener is detached
 * around every programmatic check change here, so those changes do not reach it.
 */
package com.galnetia.duer.View.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage.Control;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galnetia.duer.R;
import com.galnetia.duer.View.MultiRadioGroup2;
import com.galnetia.duer.adapter.MusicPageAdapter;
import com.galnetia.duer.adapter.SongListAdapter;
import com.galnetia.duer.utils.StringUtils;

import java.util.ArrayList;

public class MusicView extends LinearLayout {

    private ViewPager viewPager;
    private TextView subtitleText;
    private TextView lyricsText;
    private SimpleDraweeView albumArt;
    private ListView songList;
    private CheckBox favoriteCheckBox;
    private ImageView playPauseImage;
    private ImageView repeatImage;
    private ObjectAnimator rotationAnimator;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView titleText;
    MultiRadioGroup2 tabRadioGroup;
    private SeekBar progressBar;
    /**
     * Last listener handed in, kept so reset can reattach it after unchecking the box.
     */
    private CompoundButton.OnCheckedChangeListener currentFavoriteListener;

    /**
     * Inflates nothing, so every child view field stays null with this constructor.
     */
    public MusicView(Context context) {
        super(context);
    }

    public MusicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root passed in, which is this LinearLayout,
        // so the cast holds and the lookups search this view's own children.
        bindViews((LinearLayout) inflate.inflate(R.layout.layout_music_view, this, true), inflate);
    }

    private void bindViews(LinearLayout convertView, LayoutInflater inflate) {
        viewPager = (ViewPager) convertView.findViewById(R.id.vp_music);
        progressBar = (SeekBar) convertView.findViewById(R.id.seekBar);
        // Disabled so the user cannot drag it; only updateProgress and reset move the thumb.
        progressBar.setEnabled(false);
        favoriteCheckBox = (CheckBox) convertView.findViewById(R.id.fav_check);
        currentTimeText = (TextView) convertView.findViewById(R.id.time_start);
        totalTimeText = (TextView) convertView.findViewById(R.id.time_end);
        titleText = (TextView) convertView.findViewById(R.id.song_title);
        playPauseImage = (ImageView) convertView.findViewById(R.id.play_pause);
        repeatImage = (ImageView) convertView.findViewById(R.id.loop_shuffel);
        tabRadioGroup = (MultiRadioGroup2) convertView.findViewById(R.id.rg_main);

        // The order here fixes the page positions: 0 is the song list, 1 the album art and 2 the
        // lyrics. The position switch below and setCurrentItem(1) both depend on it.
        ArrayList<View> views = new ArrayList<>();
        views.add(createSongListView(inflate));
        views.add(createAlbumView(inflate));
        views.add(createLyricsView(inflate));

        MusicPageAdapter adapter = new MusicPageAdapter(views);
        viewPager.setAdapter(adapter);

        // A limit of 3 keeps all three pages alive, so the song list state and the rotating album
        // view are not torn down when swiped off screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab selection to follow the page. This listener does not turn tab
                // clicks into page changes.
                switch (position) {
                    case 0:
                        tabRadioGroup.check(R.id.list_button);
                        break;
                    case 1:
                        tabRadioGroup.check(R.id.art_button);
                        break;
                    case 2:
                        tabRadioGroup.check(R.id.lyrics_button);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setCurrentItem(1) ran before the listener was attached, so the tab for page 1 has to be
        // checked by hand.
        tabRadioGroup.check(R.id.art_button);


    }

    private View createLyricsView(LayoutInflater inflate) {
        ScrollView scrollView = (ScrollView) inflate.inflate(R.layout.layout_lyrics, null, false);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // The top and bottom edges fade over 100 pixels as the lyrics scroll.
        scrollView.setFadingEdgeLength(100);
        lyricsText = (TextView) scrollView.findViewById(R.id.tv_lyrics);
        return scrollView;
    }

    private View createAlbumView(LayoutInflater inflate) {
        RelativeLayout albumView = (RelativeLayout) inflate.inflate(R.layout.layout_album_view, null, false);
        subtitleText = (TextView) albumView.findViewById(R.id.tv_album);
        albumArt = (SimpleDraweeView) albumView.findViewById(R.id.iv_album);
        // This only builds the animator. The rotation first starts in bindPlayerMessage.
        startRotation(albumArt);
        return albumView;
    }

    private View createSongListView(LayoutInflater inflate) {
        LinearLayout songlayout = (LinearLayout) inflate.inflate(R.layout.layout_songlist, null, false);
        songList = (ListView) songlayout.findViewById(R.id.listiew_songlist);

        return songlayout;
    }

    public void setSongListAdapter(BaseAdapter adapter) {
        songList.setAdapter(adapter);
    }

    private void startRotation(View view) {
        // One full turn (0 to 360) every 20000 ms, repeating without end. With a linear
        // interpolator the speed stays constant and there is no jump where the loop restarts.
        rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        LinearInterpolator lin = new LinearInterpolator();
        rotationAnimator.setInterpolator(lin);
        rotationAnimator.setDuration(20000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * Progress uses the same units as the max that bindPlayerMessage sets, which is the media
     * length in milliseconds. For example, 90000 on a 180000 track puts the thumb halfway.
     */
    public void updateProgress(String currentPostion, int currentProgtess) {
        currentTimeText.setText(currentPostion);
        progressBar.setProgress(currentProgtess);

    }

    public void setPlayModel(boolean isPlay) {
        if (isPlay) {
            playPauseImage.setImageResource(R.drawable.d_stop);
        } else {
            playPauseImage.setImageResource(R.drawable.d_play);
        }
    }

    /**
     * Title, subtitle, art and total time change only when newAudio is true. The favorite state,
     * play state, repeat icon and progress max are refreshed on every call. Returns the play mode
     * read from the first REPEAT control, or null if there is none or its value is not recognized.
     */
    public RadioButtonClicked.PlayMode bindPlayerMessage(RenderPlayerMessage renderPlayerMessage, CompoundButton.OnCheckedChangeListener favoriteListener, boolean newAudio) {
        if (newAudio) {
            titleText.setText(renderPlayerMessage.getContent().getTitle());
            subtitleText.setText(renderPlayerMessage.getContent().getTitleSubtext1());
            // With no art in the message, the placeholder shows instead of the previous image.
            if (renderPlayerMessage.getContent().getArt() != null) {
                AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder().setUri(renderPlayerMessage.getContent().getArt().getSrc()).build();
                albumArt.setController(mDraweeController);
            } else {
                albumArt.setController(null);
            }
            totalTimeText.setText(StringUtils.formatDuration(renderPlayerMessage.getContent().getMediaLengthInMilliseconds()));
        }

        // The listener is detached so that syncing the box from the message does not look like a
        // user toggle. If the message has no FAVORITE control, the box keeps its current state.
        favoriteCheckBox.setOnCheckedChangeListener(null);
        if (renderPlayerMessage.getControl(ButtonClicked.FAVORITE) != null)
            favoriteCheckBox.setChecked(renderPlayerMessage.getControl(ButtonClicked.FAVORITE).isSelected());
        favoriteCheckBox.setOnCheckedChangeListener(favoriteListener);
        currentFavoriteListener = favoriteListener;

        // A selected PLAY_PAUSE control means paused: the play icon shows and the rotation freezes
        // in place. Any other case, including a missing control, is treated as playing. A paused
        // animator still counts as started, so it resumes from its angle. After reset's cancel it
        // is not started, so start() begins a new turn.
        if (renderPlayerMessage.getControl(ButtonClicked.PLAY_PAUSE) != null && renderPlayerMessage.getControl(ButtonClicked.PLAY_PAUSE).isSelected()) {
            playPauseImage.setImageResource(R.drawable.d_play);
            rotationAnimator.pause();
        } else {
            playPauseImage.setImageResource(R.drawable.d_stop);
            if (rotationAnimator.isStarted()) {
                rotationAnimator.resume();
            } else {
                rotationAnimator.start();
            }
        }

        // The loop stops at the first REPEAT control. An unknown selected value leaves the icon as
        // it was and the result null.
        RadioButtonClicked.PlayMode playMode = null;
        for (RenderPlayerMessage.Control control : renderPlayerMessage.getControls()) {
            if ("REPEAT".equals(control.getName())) {
                if ("REPEAT_ALL".equals(control.getSelectedValue())) {
                    repeatImage.setImageResource(R.drawable.d_loop);
                    playMode = RadioButtonClicked.PlayMode.REPEAT_ALL;
                } else if ("REPEAT_ONE".equals(control.getSelectedValue())) {
                    repeatImage.setImageResource(R.drawable.d_loop_once);
                    playMode = RadioButtonClicked.PlayMode.REPEAT_ONE;
                } else if ("SHUFFLE".equals(control.getSelectedValue())) {
                    repeatImage.setImageResource(R.drawable.d_shuffel);
                    playMode = RadioButtonClicked.PlayMode.SHUFFLE;
                }
                break;
            }
        }

        // Max is the media length in milliseconds, matching the units updateProgress passes.
        progressBar.setMax(renderPlayerMessage.getContent().getMediaLengthInMilliseconds());
        return playMode;
    }

    public void setMusicLyrics(String lyrics) {
        lyricsText.setText(lyrics);
    }

    /**
     * Unchecks the box without notifying either listener, then installs the new one and stores it
     * for reset.
     */
    public void setFavoriteListener(CompoundButton.OnCheckedChangeListener favoriteListener) {
        currentFavoriteListener = favoriteListener;
        favoriteCheckBox.setOnCheckedChangeListener(null);
        favoriteCheckBox.setChecked(false);
        favoriteCheckBox.setOnCheckedChangeListener(favoriteListener);
    }


    /**
     * Installs the song list adapter on the first pager page.
     */
    public void setSongListAdapter(SongListAdapter songListAdapter) {
        songList.setAdapter(songListAdapter);
    }

    /**
     * Scrolls the song list so that row is selected.
     */
    public void setSongPostion(int postion){
        songList.setSelection(postion);
    }

    /**
     * Returns the panel to its empty look while keeping the current favorite listener attached.
     */
    public void reset() {
        titleText.setText("");
        subtitleText.setText("");
        albumArt.setActualImageResource(R.drawable.d_album);
        // After cancel the animator no longer counts as started, so the next bindPlayerMessage
        // calls start() instead of resume().
        rotationAnimator.cancel();
        playPauseImage.setImageResource(R.drawable.d_play);
        // The current favorite listener is detached while unchecking, so this call does not reach it.
        favoriteCheckBox.setOnCheckedChangeListener(null);
        favoriteCheckBox.setChecked(false);
        favoriteCheckBox.setOnCheckedChangeListener(currentFavoriteListener);
        repeatImage.setImageResource(R.drawable.d_loop);
        // Both time labels go back to 00:00, and the progress below goes back to 0.
        currentTimeText.setText("00:00");
        totalTimeText.setText("00:00");
        progressBar.setProgress(0);
    }
}
