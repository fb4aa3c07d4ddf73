/*
 * Drives a music control screen for a remote speaker. It shows the track the device's controller
 * reports and sends the user's button presses back as commands tagged with the current player
 * token. When the device comes online, it registers this fragment and two inner observers with the
 * controller, then after one second asks for volume, player status and render info. Render
 * callbacks fill in the title, cover, favourite, play/pause state and repeat mode, while status
 * callbacks refresh the token and progress. A one-second timer polls player status only while both
 * this page and the control screen are visible. A sticky bus event with what 5 clears the token
 * and resets the UI.
 */
package com.galnetia.duer.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.duer.libcore.view.ProgressDialog;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.proxy.controller.DCSRenderPlayerObserver;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.View.SongListPopupWindow;
import com.galnetia.duer.View.VolumePopupWindow;
import com.galnetia.duer.adapter.SongListAdapter;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.broadcast.DeviceStateReceiver;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click, checkbox, seek-bar, render-player, song-selection and device-state
 * listener, so most of its state is changed from controller and receiver callbacks rather than
 * from its own calls.
 */
public class MusicFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, DCSRenderPlayerObserver, SongListAdapter.OnselectSongListener, DeviceStateReceiver.DeviceStateListener {

    LinearLayout rootView;

    private TextView titleText, subtitleText, progressText, durationText;
    private SimpleDraweeView albumArt;
    private CheckBox favoriteCheckBox;
    private ImageView previousButton, playPauseButton, nextButton, playModeButton, volumeButton, playlistButton;
    private SeekBar progressBar;

    /**
     * Stays null until a render message carries a REPEAT control, and while it is null the
     * play-mode button sends nothing.
     */
    private RadioButtonClicked.PlayMode playMode;

    /**
     * Shared by onVisible, onHidden, patchVisibleState and onDestroy; null means no polling is
     * running, and every creation site checks for null first so two timers never run together.
     */
    private Timer timer;

    private ObjectAnimator rotateAnimator;
    private boolean playing = false;
    private DeviceStateReceiver deviceStateReceiver;
    VolumePopupWindow volumePopup;
    SongListPopupWindow songListPopup;
    ProgressDialog progressDialog;

    /**
     * Player token attached to every command; it is set by render and status callbacks and cleared
     * by the reset event, and while it is empty no command is sent.
     */
    String token;
    /**
     * Audio item id of the current track, used to find its index when a playlist arrives.
     */
    String currentItemId;
    ControllerManager controllerManager;
    /**
     * Sticky events are delivered again each time onCreateView re-registers, so this identity
     * check stops the same reset event from clearing the UI twice.
     */
    private EventMessage lastResetEvent;

    /**
     * Set by the fragment's own visibility hooks, while controlVisible is set by bus events 17 and
     * 18; polling and the playlist popup need both to be true.
     */
    boolean visible;
    boolean controlVisible;

    public MusicFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // Registered once per fragment instance, so it outlives view recreation and is only
        // unregistered in onDestroy.
        registerDeviceStateReceiver();
    }

    private void registerDeviceStateReceiver() {
        deviceStateReceiver = new DeviceStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DeviceStateReceiver.actionOffline);
        intentFilter.addAction(DeviceStateReceiver.actionOnline);
        intentFilter.addAction(DeviceStateReceiver.actionConnectFailed);
        intentFilter.addAction(DeviceStateReceiver.actionReconnect);
        // Registered on the application context, so unregistering must also go through the
        // application instance.
        MyApplication.getInstance().registerReceiver(deviceStateReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts the inflated root to LinearLayout, so the layout's root element must be one.
        rootView = (LinearLayout) inflater.inflate(2130968664, container, false);
        initViews(rootView);
        // Registers only after initViews so that a sticky reset event, delivered right away, finds
        // every view already assigned.
        Bus.register(this);
        return rootView;
    }

    private void initViews(LinearLayout rootView) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(TAG);
        progressDialog.setCancelable(true);

        titleText = (TextView) rootView.findViewById(R.id.track_title_text);
        titleText.setOnClickListener(this);
        subtitleText = (TextView) rootView.findViewById(R.id.track_subtitle_text);
        albumArt = (SimpleDraweeView) rootView.findViewById(R.id.track_cover_image);
        // Must run before any render or reset callback, because both use rotateAnimator without a
        // null check.
        initRotateAnimation(albumArt);

        favoriteCheckBox = (CheckBox) rootView.findViewById(R.id.btn_favorite);
        favoriteCheckBox.setOnCheckedChangeListener(this);
        previousButton = (ImageView) rootView.findViewById(R.id.btn_prev);
        previousButton.setOnClickListener(this);
        playPauseButton = (ImageView) rootView.findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(this);
        playPauseButton.setImageResource(2130903086);
        playing = false;
        playlistButton = (ImageView) rootView.findViewById(R.id.btn_list);
        playlistButton.setOnClickListener(this);
        nextButton = (ImageView) rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        volumeButton = (ImageView) rootView.findViewById(R.id.btn_volume);
        volumeButton.setOnClickListener(this);
        playModeButton = (ImageView) rootView.findViewById(R.id.btn_playmode);
        playModeButton.setOnClickListener(this);
        progressBar = (SeekBar) rootView.findViewById(R.id.progressbar);
        progressBar.setOnSeekBarChangeListener(this);
        // Disabled so the bar only shows progress; render messages disable it again.
        progressBar.setEnabled(false);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);
        durationText = (TextView) rootView.findViewById(R.id.length_text);


        volumePopup = new VolumePopupWindow(getContext());
        // Volume is sent to the device only when the user releases this popup's seek bar.
        volumePopup.setOnSeekBarChangeListener(volumeSeekOnchangedListener);

        songListPopup = new SongListPopupWindow(getContext());
        songListPopup.setOnSelectSongListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every command needs a token, so clicks are ignored until a render or status message has
        // supplied one.
        if (TextUtils.isEmpty(token)) {
            Log.e(TAG, "current player is empty");
            return;
        }
        switch (v.getId()) {

            case R.id.btn_prev:
                Analyzer.trackEvent(getContext(), "control_music_pre_click");
                controllerManager.btnClickedCommand(ButtonClicked.PREVIOUS, token);
                break;

            case R.id.btn_play_pause:
                Analyzer.trackEvent(getContext(), "control_music_play_click");
                controllerManager.btnClickedCommand(ButtonClicked.PLAY_PAUSE, token);
                break;

            case R.id.btn_list:
                Analyzer.trackEvent(getContext(), "control_music_playlist_click");
                // The user can cancel the dialog; playerListObserver dismisses it when the
                // playlist arrives.
                progressDialog.show();
                controllerManager.btnClickedCommand(ButtonClicked.SHOW_PLAYLIST, token);
                break;

            case R.id.btn_next:
                Analyzer.trackEvent(getContext(), "control_music_next_click");
                controllerManager.btnClickedCommand(ButtonClicked.NEXT, token);
                break;

            case R.id.btn_volume:
                Analyzer.trackEvent(getContext(), "control_music_vol_click");
                int[] loc = new int[2];
                volumeButton.getLocationOnScreen(loc);
                // Centres the popup horizontally over the button and puts its bottom 5 dp above
                // the button's top; for example, a button at x=300 and 80 px wide with a 200 px
                // popup gives x = 300 + 40 - 100 = 240.
                volumePopup.showAtLocation(v, Gravity.NO_GRAVITY, loc[0] + volumeButton.getWidth() / 2 - volumePopup.getWidth() / 2,
                        loc[1] - volumePopup.getHeight() - dp2px(5, getContext()));
                break;

            case R.id.btn_playmode:
                // Requests the next mode in the cycle REPEAT_ALL, REPEAT_ONE, SHUFFLE, REPEAT_ALL;
                // the icon and playMode change only when the device's next render message reports
                // the new mode.
                if (playMode != null) {
                    Analyzer.trackEvent(getContext(), "control_music_playmode_click");
                    switch (playMode) {
                        case REPEAT_ALL:
                            controllerManager.radioBtnClickCommand(RadioButtonClicked.REPEAT, token, RadioButtonClicked.PlayMode.REPEAT_ONE.toString());
                            break;
                        case REPEAT_ONE:
                            controllerManager.radioBtnClickCommand(RadioButtonClicked.REPEAT, token, RadioButtonClicked.PlayMode.SHUFFLE.toString());
                            break;
                        case SHUFFLE:
                            controllerManager.radioBtnClickCommand(RadioButtonClicked.REPEAT, token, RadioButtonClicked.PlayMode.REPEAT_ALL.toString());
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel; for example, 5 dp at density
     * 2.75 gives 13.75 + 0.5 = 14.25, which becomes 14.
     */
    public int dp2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onDestroy() {
        if (deviceStateReceiver != null) {
            MyApplication.getInstance().unregisterReceiver(deviceStateReceiver);
        }

        // controllerManager is only non-null if online() ran while a device was present, so the
        // observers are removed only in that case.
        if (controllerManager != null) {
            controllerManager.unregisterAudioPlayerObserver(this);
            controllerManager.unregisterPlayListObserver(playerListObserver);
            controllerManager.unregisterSpeakerObserver(volumeObserver);
        }

        // Cancels polling so that no TimerTask keeps calling the controller after the fragment is
        // gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the Bus.register in onCreateView, so the subscriber's lifetime follows the
        // view rather than the fragment.
        Bus.unregister(this);
    }

    /**
     * Sticky delivery lets a reset posted before this view existed still clear it, and MAIN mode
     * makes the view updates safe.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventMessage eventMessage) {
        switch (eventMessage.what) {
            case 5:
                if (eventMessage == lastResetEvent) {
                    break;
                }
                lastResetEvent = eventMessage;
                Log.w(TAG, "update success ,init data.");
                // A null token blocks commands and the timer's polling until the next render or
                // status message brings a new one.
                token = null;
                titleText.setText("");
                subtitleText.setText("");
                albumArt.setActualImageResource(2130903060);
                // Cancelling resets the animator, so the next playing render message takes the
                // start branch and restarts the spin from zero.
                rotateAnimator.cancel();

                playPauseButton.setImageResource(2130903086);
                favoriteCheckBox.setChecked(false);
                playModeButton.setImageResource(2130903088);
                progressText.setText("");
                durationText.setText("");
                progressBar.setProgress(0);
                break;


        }
    }

    @Override
    public void offline(String device) {

    }

    @Override
    public void online() {
        Log.w("online", "controllerManager init");
        // Without a device there is no controller to observe, so controllerManager keeps whatever
        // value it had.
        if (MyApplication.getInstance().getDevice() == null) {
            return;
        }
        controllerManager =
                MyApplication.getInstance().getDevice().getDuerDevice().getControllerManager();

        // Registering this fragment routes render, playback and status callbacks to
        // onRenderPlayInfoDataChanged, onPlaybackInfoDataChanged and onDataChanaged.
        controllerManager.registerAudioPlayerObserver(this);
        controllerManager.registerPlayListObserver(playerListObserver);
        controllerManager.registerSpeakerObserver(volumeObserver);
        // A Handler created with no arguments posts to the calling thread's looper, so online()
        // must be called on a thread that has one; the queries run one second after registering.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 获取当前音量
                controllerManager.getSpeakerStatus();
                // 获取当前播放状态
                controllerManager.getAudioPlayerStatus();
                // 获取当前播放内容，这将调用onRenderPlayInfoDataChanged的回调。
                controllerManager.getRenderPlayerInfoStatus();
            }
        }, 1000);
    }

    @Override
    public void connectFailed(String ip) {

    }

    @Override
    public void reconnect() {

    }

    @Override
    public void onRenderPlayInfoDataChanged(String name, RenderPlayerMessage player) {
        Log.w("__RenderPlayerMessage", name);
        // The token is taken before the content check, so even a message without content makes
        // commands possible.
        token = player.getToken();
        progressBar.setEnabled(false);
        Log.w("RenderPlayerMessage", StringUtils.toPrettyJson(player));
        if (player.getContent() == null) {
            return;
        }
        // A new track was reported, so any open song list is closed because its highlighted item
        // is out of date.
        if (songListPopup.isShowing()) {
            songListPopup.dismiss();
        }
        currentItemId = player.getAudioItemId();
        // 音乐名称
        titleText.setText(player.getContent().getTitle());
        // 第一列副标题
        subtitleText.setText(player.getContent().getTitleSubtext1());

        // A missing art entry clears the controller, so the previous track's cover is not left
        // showing.
        if (player.getContent().getArt() != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(player.getContent().getArt().getSrc()).build();
            albumArt.setController(controller);
        } else {
            albumArt.setController(null);
        }

        // 是否收藏
        favoriteCheckBox.setOnCheckedChangeListener(null);
        // The listener was detached just above so that this setChecked does not trigger
        // onCheckedChanged and send a FAVORITE command back to the device.
        if (player.getControl(ButtonClicked.FAVORITE) != null) {
            favoriteCheckBox.setChecked(player.getControl(ButtonClicked.FAVORITE).isSelected());
        }
        favoriteCheckBox.setOnCheckedChangeListener(this);


        // 播放状态
        if (player.getControl(ButtonClicked.PLAY_PAUSE) != null && player.getControl(ButtonClicked.PLAY_PAUSE).isSelected()) {
            playPauseButton.setImageResource(2130903086);
            rotateAnimator.pause();
        } else {
            // An absent or unselected PLAY_PAUSE control takes this branch; resume continues from
            // the paused angle, and start is used only when the animator was never started or was
            // cancelled by a reset.
            playPauseButton.setImageResource(2130903087);
            if (rotateAnimator.isStarted()) {
                rotateAnimator.resume();
            } else {
                rotateAnimator.start();
            }
        }

        // Only the first REPEAT control is read, and an unknown selected value leaves the previous
        // playMode and icon in place.
        for (RenderPlayerMessage.Control control : player.getControls()) {
            if (control.getName().equals("REPEAT")) {
                if (control.getSelectedValue().equals("REPEAT_ALL")) {
                    playModeButton.setImageResource(2130903088);
                    playMode = RadioButtonClicked.PlayMode.REPEAT_ALL;
                } else if (control.getSelectedValue().equals("REPEAT_ONE")) {
                    playModeButton.setImageResource(2130903091);
                    playMode = RadioButtonClicked.PlayMode.REPEAT_ONE;
                } else if (control.getSelectedValue().equals("SHUFFLE")) {
                    playModeButton.setImageResource(2130903090);
                    playMode = RadioButtonClicked.PlayMode.SHUFFLE;
                }
                break;
            }
        }

        Log.w(TAG, "repeat :" + playMode);
        // The bar's maximum is in milliseconds, so the offsets from playback and status payloads
        // map onto it directly.
        progressBar.setMax(player.getContent().getMediaLengthInMilliseconds());
        durationText.setText(StringUtils.formatDuration(player.getContent().getMediaLengthInMilliseconds()));
    }

    @Override
    public void onPlaybackInfoDataChanged(String name, PlaybackInfoPayload payload) {
        Log.w("___PlaybackInfoPayload", name);
        Log.w("PlaybackInfoPayload", StringUtils.toPrettyJson(payload));

        // Other event names leave the play/pause icon unchanged, but the progress below is still
        // updated whenever a payload is present.
        if (name.equals("PlaybackStopped") || name.equals("PlaybackStutterStarted")) {
            playPauseButton.setImageResource(2130903086);
        } else if (name.equals("PlaybackStarted") || name.equals("ProgressReportIntervalElapsed")) {
            playPauseButton.setImageResource(2130903087);
        }

        if (payload != null) {
            // Narrows the long offset to int to match the SeekBar and formatDuration.
            progressBar.setProgress((int) payload.getOffsetInMilliseconds());
            progressText.setText(StringUtils.formatDuration((int) payload.getOffsetInMilliseconds()));
        }
    }

    @Override
    public void onDataChanaged(String name, AudioplayerStatusPayload payload) {
        // This is the answer to getAudioPlayerStatus, including each polling tick, so the token
        // and progress move forward without a render message.
        token = payload.getToken();
        progressBar.setProgress((int) payload.getOffsetInMilliseconds());
        progressText.setText(StringUtils.formatDuration((int) payload.getOffsetInMilliseconds()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user toggles reach here, because every programmatic setChecked is made with the
        // listener detached.
        Analyzer.trackEvent(getContext(), "control_music_collect_click");
        // With no player, the box is forced back to unchecked, and the listener is detached around
        // that so the reset does not call this method again.
        if (TextUtils.isEmpty(token)) {
            Log.e(TAG, "current player is empty");
            favoriteCheckBox.setOnCheckedChangeListener(null);
            favoriteCheckBox.setChecked(false);
            favoriteCheckBox.setOnCheckedChangeListener(this);
        } else {
            controllerManager.btnClickedCommand(ButtonClicked.FAVORITE, token);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Answers SHOW_PLAYLIST: it always closes the waiting dialog, but shows the song list only
     * when both visibility flags are set.
     */
    DCSDataObserver<RenderPlayListMessage> playerListObserver = new DCSDataObserver<RenderPlayListMessage>() {
        @Override
        public void onDataChanaged(String name, RenderPlayListMessage payload) {
            Log.w("playerListObserver", StringUtils.toPrettyJson(payload));
            Log.w("playerListObserver", "当前正在播放: " + payload.getTitle());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (controlVisible && visible) {
                songListPopup.filterSongs(currentItemId);

                // Passes the index of the current item to the popup; if the current item is
                // absent, setPlayList is not called, and if it appears more than once, the last
                // match is used last.
                for (int i = 0; i < payload.getAudioItems().size(); i++) {
                    if (TextUtils.equals(currentItemId, payload.getAudioItems().get(i).getAudioItemId())) {
                        songListPopup.setPlayList(payload, i);
                    }
                }
                songListPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        }
    };


    /**
     * Keeps the volume popup's slider in line with the volume the speaker reports, including the
     * first getSpeakerStatus answer.
     */
    DCSDataObserver<SpeakerMessage> volumeObserver = new DCSDataObserver<SpeakerMessage>() {
        @Override
        public void onDataChanaged(String s, SpeakerMessage speaker) {
            Log.w(s, "" + speaker.getVolume());
            volumePopup.setVolume(speaker.getVolume());
        }
    };

    SeekBar.OnSeekBarChangeListener volumeSeekOnchangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sends the volume only on release, so dragging the slider does not send a command for
            // each step.
            controllerManager.setVolume(seekBar.getProgress());
        }
    };


    @Override
    public void onSelectSong(String itemId) {
        Log.w(TAG, "song Url :" + itemId);
        // Closes the list first, so selecting a song gives immediate feedback before the device
        // answers with a new render message.
        if (songListPopup.isShowing()) {
            songListPopup.dismiss();
        }
        // Sends the chosen item's url (a LinkClicked) together with the current token.
        controllerManager.linkClicked(itemId, token);
    }

    @Override
    protected void onVisible() {
        Log.w(TAG, "onVisible");
        visible = true;
        // Starts polling only when the control screen is also visible; the task runs at once, then
        // every 1000 ms on the Timer's own thread, and only asks for status, with the answer
        // coming back through onDataChanaged.
        if (controlVisible && timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(token) && controllerManager != null) {
                        Log.w(TAG, "onVisible 获取进度");
                        controllerManager.getAudioPlayerStatus();
                    }
                }
            }, 0, 1000);
        }
    }

    @Override
    protected void onHidden() {
        Log.w(TAG, "muscicpage hidden");
        visible = false;
        // Leaving the page stops polling even if the control screen is still marked visible.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Not sticky, so visibility changes posted before registration are not replayed; code 17 marks
     * the control screen visible and code 18 marks it hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void patchVisibleState(EventMessage eventMessage) {
        switch (eventMessage.what) {
            case 17:
                Log.w(TAG, "controll fragment visible");
                controlVisible = true;
                // Mirrors onVisible, so whichever of the two flags becomes true last is the one
                // that starts the timer.
                if (visible && timer == null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(token) && controllerManager != null) {
                                Log.w(TAG, "visible 获取进度");
                                controllerManager.getAudioPlayerStatus();
                            }
                        }
                    }, 0, 1000);
                }

                break;
            case 18:
                Log.w(TAG, "controll fragment hidden");
                controlVisible = false;
                // Hiding the control screen stops polling no matter what the page's own visibility
                // is.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                break;
        }
    }

    /**
     * 初始化旋转动画
     */
    public void initRotateAnimation(View view) {
        // Rotates the cover one full turn every 20 seconds at constant speed, and repeats forever
        // by restarting from 0 degrees.
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360.0f);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimator.setInterpolator(lir);
        rotateAnimator.setDuration(20000);//设置动画运行的时长
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);//设置动画重复次数
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }
}
