/*
 * Play request for a single stream, built whole by the constructor and serialized by Gson through
 * reflection, since Stream has no getters. Each PlayPayload gets a fresh random audioItemId, while
 * url, token and offset come from the caller unchanged. getAudioItem exposes the generated id
 * through getAudioItemId so the caller can keep track of it.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer;

import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;

import java.util.UUID;

/**
 * Play request: {"playBehavior":"REPLACE_ALL","audioItem":{"audioItemId":...,"stream":{"url":...,
 * "token":...,"offsetInMilliseconds":...}}}; the stream token is the caller's reference id.
 */
public class PlayPayload extends Payload {
    private PlayBehavior playBehavior;
    private AudioItem audioItem;

    public PlayPayload(PlayBehavior playBehavior, String url, String token, long offsetInMilliseconds) {
        this.playBehavior = playBehavior;
        // A new UUID per construction, so two requests with the same url and token still carry
        // different audioItemIds.
        this.audioItem = new AudioItem(UUID.randomUUID().toString(), new Stream(url, token, offsetInMilliseconds));
    }

    public AudioItem getAudioItem() {
        return audioItem;
    }

    /**
     * REPLACE_ALL is the only behavior, so every request built here uses it.
     */
    public enum PlayBehavior {
        REPLACE_ALL
    }

    public static class AudioItem {
        private String audioItemId;
        private Stream stream;

        /**
         * The constructor is package-private, so only code in this package, such as PlayPayload,
         * can build an AudioItem.
         */
        AudioItem(String audioItemId, Stream stream) {
            this.audioItemId = audioItemId;
            this.stream = stream;
        }

        public String getAudioItemId() {
            return audioItemId;
        }
    }

    public static class Stream {
        private String url;
        private String token;
        private long offsetInMilliseconds;

        Stream(String url, String token, long offsetInMilliseconds) {
            this.url = url;
            this.token = token;
            this.offsetInMilliseconds = offsetInMilliseconds;
        }
    }
}
