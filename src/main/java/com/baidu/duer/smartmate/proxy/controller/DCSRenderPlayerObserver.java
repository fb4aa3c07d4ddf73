/*
 * Observes the player on three channels: audio player status through onDataChanaged,
 * RenderPlayerMessage screen data, and PlaybackInfoPayload playback events, each with the message
 * name.
 */
package com.baidu.duer.smartmate.proxy.controller;

import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;

public interface DCSRenderPlayerObserver extends DCSDataObserver<AudioplayerStatusPayload> {
    void onRenderPlayInfoDataChanged(String name, RenderPlayerMessage message);

    void onPlaybackInfoDataChanged(String name, PlaybackInfoPayload payload);
}
