/*
 * Hosts four tab fragments in a pager switched by a radio group. It also runs a music sheet that,
 * while open, mirrors and controls the current device's player through its controller manager.
 * Opening the sheet fetches that manager, registers three observers, requests every status and
 * starts a one-second timer. Closing the sheet, or destroying the activity, cancels the timer and
 * unregisters the observers. The observers keep the playback token, the current audio id and the
 * play mode, and player commands are sent only while a token is known.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.View.NoScrollViewPager;
import com.galnetia.duer.View.VolumePopupWindow;
import com.galnetia.duer.View.widget.MusicView;
import com.galnetia.duer.adapter.SongListAdapter;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;
import com.galnetia.duer.fragment.BaseFragment;
import com.galnetia.duer.fragment.ControlFragment;
import com.galnetia.duer.fragment.HomeFragment;
import com.galnetia.duer.fragment.MineFragment;
import com.galnetia.duer.fragment.SkillFragment;
import com.galnetia.duer.utils.StringUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen reached after login: four tabs (home, control, skills, mine) over a pager, and
 * the music sheet (MusicView), which mirrors and drives the current speaker's player as
 * MusicFragment does. Returns to the login screen on logout (2) or an expired session (4), and
 * tells MusicFragment when the control tab shows (17) or hides (18).
 */
public class HomeActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener, RadioGroup.OnCheckedChangeListener, DCSRenderPlayerObserver {
    /**
     * Pager index of the control tab; events 17 and 18 are keyed on entering and leaving it.
     */
    private static final int PAGE_CONTROL = 1;

    @BindView(R.id.radioGroup) public RadioGroup radioGroup;
    @BindView(R.id.viewPager) public NoScrollViewPager viewPager;
    @BindView(R.id.musicView) public MusicView musicView;
    @BindView(R.id.bottom_nav) public LinearLayout bottomNav;
    @BindView(R.id.music_title) public LinearLayout musicTitle;
    @BindView(R.id.home_content) public LinearLayout homeContent;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The page the pager shows. It starts at 0, the first tab, and only onCheckedChanged updates
     * it.
     */
    private int currentPage = 0;

    /**
     * Set only when the sheet opens with a device present. Until then it is null, and the volume
     * button does nothing.
     */
    private ControllerManager controllerManager;
    /**
     * Playback token from the latest player info or status. While it is null or empty, every
     * player command is skipped. Event 5 clears it.
     */
    private String token;
    /**
     * Id of the track last shown. It tells a new track from a refresh and finds the track's row in
     * the play list.
     */
    private String currentAudioId;
    /**
     * Null until the first render info that carries a REPEAT control; the mode button does nothing
     * until then.
     */
    private RadioButtonClicked.PlayMode playMode;
    private SongListAdapter songListAdapter;
    private VolumePopupWindow volumePopup;
    /**
     * Non-null only while polling. stopPlayerUpdates cancels and clears it, so the next opening
     * creates a new Timer, because a cancelled Timer cannot schedule again.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        initViews();
        // Registered last, so any event that arrives finds the views and the sheet ready;
        // onDestroy unregisters it.
        Bus.register(this);
    }

    private void initViews() {
        fragments.add(new HomeFragment());
        fragments.add(new ControlFragment());
        fragments.add(new SkillFragment());
        fragments.add(new MineFragment());
        // All four tabs stay alive: the home tab holds the device connection, the others listen
        // for its state.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // Each position returns the same preloaded fragment instance from the list.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        radioGroup.setOnCheckedChangeListener(this);

        songListAdapter = new SongListAdapter(this);
        songListAdapter.setOnSelectSongListener(new SongListAdapter.OnselectSongListener() {
            @Override
            public void onSelectSong(String url) {
                // A tapped song is requested by its url, and only while a playback token is known.
                if (!TextUtils.isEmpty(token)) {
                    controllerManager.linkClicked(url, token);
                }
            }
        });
        musicView.setSongListAdapter(songListAdapter);
        musicView.setFavoriteListener(favoriteListener);

        volumePopup = new VolumePopupWindow(this);
        volumePopup.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent once, when the drag ends.
                if (controllerManager != null) {
                    controllerManager.setVolume(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The home button, or any id other than the three tabs, maps to page 0.
        int page;
        switch (checkedId) {
            case R.id.rb_control:
                page = 1;
                break;
            case R.id.rb_skill:
                page = 2;
                break;
            case R.id.rb_mine:
                page = 3;
                break;
            default:
                page = 0;
                break;
        }
        // Selecting the tab already shown posts no event.
        if (page == currentPage) {
            return;
        }
        // The previous page is kept to detect leaving the control tab: control to skills posts 18,
        // while skills to mine posts nothing.
        int lastPage = currentPage;
        currentPage = page;
        // false switches pages without the scroll animation.
        viewPager.setCurrentItem(page, false);
        if (page == PAGE_CONTROL) {
            Bus.post(new EventMessage(17, null));
        } else if (lastPage == PAGE_CONTROL) {
            Bus.post(new EventMessage(18, null));
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Runs on the main thread whatever thread posted the event, so it can start activities and
     * touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.what) {
            // logout, session expired or kicked: back to the login screen
            case 2:
            case 4:
                Log.w(TAG, "to login, event " + event.what);
                Intent intent = new Intent();
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the
                // login screen does not come here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            // firmware updated: the player starts over
            case 5:
                // With the token cleared, commands are blocked until fresh player info arrives.
                token = null;
                musicView.reset();
                break;
        }
    }

    @OnClick(R.id.show_music_page)
    public void showMusicPage() {
        musicView.setVisibility(View.VISIBLE);
        // The sheet covers the control tab, so its music page stops listening and polling.
        if (currentPage == PAGE_CONTROL) {
            Bus.post(new EventMessage(18, null));
        }
        // With no current device the sheet still opens, but nothing is registered or polled, and
        // controllerManager keeps its previous value.
        if (MyApplication.getInstance().getDevice() == null) {
            return;
        }
        // Fetched on every opening, so a change of device is picked up.
        controllerManager = MyApplication.getInstance().getDevice().getDuerDevice().getControllerManager();
        // Observers first: the status replies come back only through them.
        controllerManager.registerAudioPlayerObserver(this);
        controllerManager.registerPlayListObserver(playListObserver);
        controllerManager.registerSpeakerObserver(volumeObserver);
        // Four one-off requests fill the volume bar, progress, track info and play list; the
        // replies come back through the observers above.
        controllerManager.getSpeakerStatus();
        controllerManager.getAudioPlayerStatus();
        controllerManager.getRenderPlayerInfoStatus();
        controllerManager.getRenderPlayListStatus();
        // The progress is polled every second while the sheet is open.
        if (timer == null) {
            // Created only when no timer is running, so repeated openings do not stack pollers.
            // The first poll comes after 1000 ms, then one every 1000 ms, on the timer's own
            // thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The token is checked on every tick because event 5 can clear it while the
                    // timer runs.
                    if (!TextUtils.isEmpty(token) && controllerManager != null) {
                        controllerManager.getAudioPlayerStatus();
                    }
                }
            }, 1000, 1000);
        }
    }

    @OnClick(R.id.bottom_arrow_down)
    public void hideMusicPage() {
        // 17 is posted only if the sheet was actually open over the control tab, matching the 18
        // that showMusicPage posted.
        if (musicView.getVisibility() == View.VISIBLE && currentPage == PAGE_CONTROL) {
            Bus.post(new EventMessage(17, null));
        }
        musicView.setVisibility(View.GONE);
        // onDestroy uses the same cleanup.
        stopPlayerUpdates();
    }

    /**
     * The timer is set to null after cancel, so a second call skips it and the next opening
     * creates a new one.
     */
    private void stopPlayerUpdates() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (controllerManager != null) {
            controllerManager.unregisterAudioPlayerObserver(this);
            controllerManager.unregisterPlayListObserver(playListObserver);
            controllerManager.unregisterSpeakerObserver(volumeObserver);
        }
    }

    @OnClick(R.id.play)
    public void play() {
        if (!TextUtils.isEmpty(token)) {
            // PLAY_PAUSE toggles playback. The play icon changes when the speaker's playback
            // events arrive, not here.
            controllerManager.btnClickedCommand(ButtonClicked.PLAY_PAUSE, token);
        }
    }

    @OnClick(R.id.previous)
    public void previous() {
        if (!TextUtils.isEmpty(token)) {
            controllerManager.btnClickedCommand(ButtonClicked.PREVIOUS, token);
        }
    }

    @OnClick(R.id.next)
    public void next() {
        if (!TextUtils.isEmpty(token)) {
            controllerManager.btnClickedCommand(ButtonClicked.NEXT, token);
        }
    }

    /**
     * REPEAT_ALL to REPEAT_ONE to SHUFFLE to REPEAT_ALL; the icon follows when the speaker's
     * render info arrives.
     */
    @OnClick(R.id.play_model)
    public void changePlayModel() {
        if (TextUtils.isEmpty(token) || playMode == null) {
            return;
        }
        // Each mode sends the next one in the cycle. playMode itself is not changed here, only by
        // the next render info.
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

    /**
     * Shows the volume bar centred just above the volume button.
     */
    @OnClick(R.id.set_volume)
    public void setVolume() {
        if (controllerManager == null) {
            return;
        }
        // The button lives inside the sheet, so its screen position is only meaningful while the
        // sheet is visible.
        View button = musicView.findViewById(R.id.set_volume);
        int[] loc = new int[2];
        button.getLocationOnScreen(loc);
        // 5 dp converted to pixels and rounded: density 3 gives 15.
        int gap = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
        // x centres the popup on the button and y puts its bottom 5 dp above the button's top. A
        // button at x 500, 96 px wide, with the 240 dp popup at density 3 (720 px), gives x = 500
        // + 48 - 360 = 188.
        volumePopup.showAtLocation(button, Gravity.NO_GRAVITY, loc[0] + button.getWidth() / 2 - volumePopup.getWidth() / 2,
                loc[1] - volumePopup.getHeight() - gap);
    }

    @Override
    public void onRenderPlayInfoDataChanged(String name, RenderPlayerMessage player) {
        // The token is kept even when the message has no content, so commands stay possible.
        token = player.getToken();
        if (player.getContent() == null) {
            return;
        }
        // True when the track id differs from the last one, including the first message, when
        // currentAudioId is still null.
        boolean newAudio = !TextUtils.equals(currentAudioId, player.getAudioItemId());
        currentAudioId = player.getAudioItemId();
        RadioButtonClicked.PlayMode mode = musicView.bindPlayerMessage(player, favoriteListener, newAudio);
        // An unknown or missing REPEAT control keeps the last mode.
        if (mode != null) {
            playMode = mode;
        }
        // Lets the song list highlight the current track.
        songListAdapter.setCurrentAudioId(currentAudioId);
    }

    @Override
    public void onPlaybackInfoDataChanged(String name, PlaybackInfoPayload payload) {
        // Stop and stutter show the paused state, start and each progress tick show playing, and
        // any other event name leaves the icon as it is.
        if ("PlaybackStopped".equals(name) || "PlaybackStutterStarted".equals(name)) {
            musicView.setPlayModel(false);
        } else if ("PlaybackStarted".equals(name) || "ProgressReportIntervalElapsed".equals(name)) {
            musicView.setPlayModel(true);
        }
        if (payload != null) {
            // The offset is cast from long to int milliseconds for both the time label and the bar
            // position.
            musicView.updateProgress(StringUtils.formatDuration((int) payload.getOffsetInMilliseconds()), (int) payload.getOffsetInMilliseconds());
        }
    }

    @Override
    public void onDataChanaged(String name, AudioplayerStatusPayload payload) {
        // The polled status also refreshes the token, so commands keep working after a track
        // change seen only by polling.
        token = payload.getToken();
        musicView.updateProgress(StringUtils.formatDuration((int) payload.getOffsetInMilliseconds()), (int) payload.getOffsetInMilliseconds());
    }

    private CompoundButton.OnCheckedChangeListener favoriteListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (TextUtils.isEmpty(token)) {
                // Nothing is playing: the box goes back to unchecked without calling here again.
                musicView.setFavoriteListener(this);
            } else {
                // The speaker toggles favourite itself; the checkbox's state is not sent.
                controllerManager.btnClickedCommand(ButtonClicked.FAVORITE, token);
            }
        }
    };

    /**
     * Each play list update replaces the adapter's list, then selects the row whose id matches the
     * current track. If nothing matches, the position is left unchanged.
     */
    private DCSDataObserver<RenderPlayListMessage> playListObserver = new DCSDataObserver<RenderPlayListMessage>() {
        @Override
        public void onDataChanaged(String name, RenderPlayListMessage playList) {
            songListAdapter.setPlayList(playList);
            if (playList.getAudioItems() == null) {
                return;
            }
            // The loop keeps going after a match, so with duplicate ids the last matching row is
            // selected.
            for (int i = 0; i < playList.getAudioItems().size(); i++) {
                if (TextUtils.equals(currentAudioId, playList.getAudioItems().get(i).getAudioItemId())) {
                    musicView.setSongPostion(i);
                }
            }
        }
    };

    private DCSDataObserver<SpeakerMessage> volumeObserver = new DCSDataObserver<SpeakerMessage>() {
        @Override
        public void onDataChanaged(String name, SpeakerMessage speaker) {
            // Keeps the bar in step with the speaker. setProgress reports fromUser false through
            // onProgressChanged, which the listener above ignores, so no volume is sent back.
            volumePopup.setVolume(speaker.getVolume());
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes an open music sheet first.
        if (musicView.getVisibility() == View.VISIBLE) {
            // Goes through hideMusicPage so that 17 is posted and polling stops.
            hideMusicPage();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Both are stopped before super: the bus stops delivering, and the timer thread stops
        // polling for a finishing activity.
        Bus.unregister(this);
        stopPlayerUpdates();
        super.onDestroy();
    }
}
