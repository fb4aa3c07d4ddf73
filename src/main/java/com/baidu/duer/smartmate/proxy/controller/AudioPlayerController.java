/*
 * Sends audio-player commands (play, stop, status query, seek) in the "dlp.audio_player"
 * namespace, and passes two kinds of incoming player data on to registered observers. The
 * constructor attaches two inner observers to helper controllers: renderPlayerObserver to a
 * RenderPlayerInfoController and playbackInfoObserver to a PlayBackController. When an inner
 * observer receives data, it walks the observers list and forwards the data to each entry that is
 * a DCSRenderPlayerObserver. Field initializers run before the constructor body, so both inner
 * observers already exist when they are registered.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlayPayload.PlayBehavior;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.SeekToPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.StopPlayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.google.gson.JsonObject;

/**
 * Music 控制器(音乐业务)
 */
public class AudioPlayerController extends BaseController<AudioplayerStatusPayload> {

    /**
     * Created lazily by registerRenderPlayerObserver; the constructor calls that method with a
     * non-null observer, so this is set once construction finishes.
     */
    RenderPlayerInfoController renderPlayerInfoController; // 音乐详情数据应答
    PlayBackController playBackController; //音乐播放状态数据应答

    public AudioPlayerController() {
        // Registration must happen here rather than in a field initializer, because the observer
        // fields would not yet be assigned if they were declared later in the class.
        registerRenderPlayerObserver(renderPlayerObserver);
        registerPlaybackInfoObserver(playbackInfoObserver);
    }

    public void play(String deviceId, String url, String refrenceId, long offsetInMilliseconds, ISendMessageHandler callback) {
        Header header = createHeader("dlp.audio_player", "Play");

        // Every play request uses PlayBehavior.REPLACE_ALL; the offset lets playback start partway
        // into the track, e.g. 30000 to begin 30 seconds in.
        PlayPayload playPayload = new PlayPayload(PlayBehavior.REPLACE_ALL, url, refrenceId, offsetInMilliseconds);
        String audioItemToken = playPayload.getAudioItem().getAudioItemId();
        JsonObject jsonObject = toJsonObject(playPayload, PlayPayload.class);
        sendRequest(deviceId, header, jsonObject, callback);
    }

    public void stop(String deviceId, ISendMessageHandler callback) {
        Header header = createHeader("dlp.audio_player", "Stop");
        StopPlayload payload = new StopPlayload();
        JsonObject jsonObject = toJsonObject(payload, StopPlayload.class);
        sendRequest(deviceId, header, jsonObject, callback);
    }

    // 获取服务端音频播放信息
    public void getStatus(String deviceId, ISendMessageHandler callback) {
        Header header = createHeader("dlp.audio_player", "GetStatus");
        AudioplayerGetStatusPayload payload = new AudioplayerGetStatusPayload();
        JsonObject jsonObject = toJsonObject(payload, AudioplayerGetStatusPayload.class);
        sendRequest(deviceId, header, jsonObject, callback);
    }

    public void seekTo(String deviceId, long offsetInMilliseconds, ISendMessageHandler callback) {
        Header header = createHeader("dlp.audio_player", "SeekTo");
        SeekToPayload payload = new SeekToPayload();
        // Only the target position is sent; stop and status requests carry empty payload beans
        // instead.
        payload.setOffsetInMilliseconds(offsetInMilliseconds);

        JsonObject jsonObject = toJsonObject(payload, SeekToPayload.class);
        sendRequest(deviceId, header, jsonObject, callback);
    }

    /**
     * 1、当前播放音乐的详情信息
     **/
    private DCSDataObserver<RenderPlayerMessage> renderPlayerObserver = new DCSDataObserver<RenderPlayerMessage>() {

        @Override
        public void onDataChanaged(String deviceId, RenderPlayerMessage data) {
            notifyRenderPlayInfo(deviceId, data);
        }

        /**
         * 通知：当前播放音乐的详情信息
         */
        public void notifyRenderPlayInfo(String deviceId, RenderPlayerMessage messageData) {
            // Returns early when nothing has been registered, so data arriving before any
            // addObserver call is dropped rather than queued.
            if (observers == null || observers.isEmpty()) {
                return;
            }

            // Only DCSRenderPlayerObserver entries receive the track-detail callback; plain
            // DCSDataObserver entries in the same list are skipped silently.
            for (DCSDataObserver observer : observers) {
                if (observer instanceof DCSRenderPlayerObserver) {
                    ((DCSRenderPlayerObserver) observer).onRenderPlayInfoDataChanged(deviceId, messageData);
                }
            }
        }
    };
    /**
     * 注册RenderPlayerObserver
     */
    private void registerRenderPlayerObserver(DCSDataObserver<RenderPlayerMessage> observer) {
        if (observer == null) {
            return;
        }

        // Created on first use so that repeated registrations reuse one helper controller instead
        // of replacing it and losing earlier observers.
        if (renderPlayerInfoController == null) {
            renderPlayerInfoController = new RenderPlayerInfoController();
        }

        renderPlayerInfoController.addObserver(observer);
    }

    // 同步音频信息
    public void getRenderPlayerInfo(String deviceId, ISendMessageHandler callback) {
        // If no render-player helper exists, the request is dropped and the callback is never
        // invoked.
        if (renderPlayerInfoController != null) {
            renderPlayerInfoController.getStatus(deviceId, callback);
        }
    }

    public RenderPlayerInfoController getRenderPlayerInfoController() {
        return renderPlayerInfoController;
    }

    /**
     * 2、服务器发送来播放状态信息
     **/
    public DCSDataObserver<PlaybackInfoPayload> playbackInfoObserver = new DCSDataObserver<PlaybackInfoPayload>() {

        @Override
        public void onDataChanaged(String deviceId, PlaybackInfoPayload data) {
            notifyPlaybackInfo(deviceId, data);
        }

        /**
         * 通知：播放状态变化信息
         */
        public void notifyPlaybackInfo(String deviceId, PlaybackInfoPayload messageData) {
            if (observers == null || observers.isEmpty()) {
                return;
            }

            for (DCSDataObserver observer : observers) {
                // Same type filter as the track-detail path, but this path calls
                // onPlaybackInfoDataChanged, so a single DCSRenderPlayerObserver receives both
                // kinds of update.
                if (observer instanceof DCSRenderPlayerObserver) {
                    ((DCSRenderPlayerObserver) observer).onPlaybackInfoDataChanged(deviceId, messageData);
                }
            }
        }
    };
    /**
     * 注册PlaybackInfoObserver
     */
    private void registerPlaybackInfoObserver(DCSDataObserver<PlaybackInfoPayload> observer) {
        if (observer == null) {
            return;
        }

        if (playBackController == null) {
            playBackController = new PlayBackController();
        }

        playBackController.addObserver(observer);
    }

    /**
     * 通知：音频状态变化信息
     */
    public void notifyPlaybackInfo(String deviceId, PlaybackInfoPayload messageData) {
        // Lets callers outside the helper controller push playback state through the same path as
        // playbackInfoObserver, so it reaches the same DCSRenderPlayerObserver targets.
        if (playbackInfoObserver != null) {
            playbackInfoObserver.onDataChanaged(deviceId, messageData);
        }
    }

    @Override
    public void clear() {
        // Only the inherited observers list is emptied; the helper controllers and the inner
        // observers registered on them remain in place.
        super.clear();
    }

}
