/*
 * Connects app code to one device's message protocol, identified by the device id given at
 * construction. Command and status methods pass that id to per-feature controllers, and register
 * and unregister methods attach observers to those same controllers. Incoming JSON strings enter
 * through dispatch, which queues them for a single worker thread. The worker parses each string,
 * picks a message code from the payload type, and posts it to a main-looper Handler, so observers
 * are called on the main thread. Render player info is held in a small cache until the audio token
 * it names becomes current.
 */
package com.baidu.duer.smartmate.proxy.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.Config;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.NotProguard;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.baidu.duer.smartmate.protocol.dlp.bean.Header;
import com.baidu.duer.smartmate.protocol.dlp.bean.Payload;
import com.baidu.duer.smartmate.protocol.dlp.bean.ThirdPartyPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.AlertsGetStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.alerts.SetAlertPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.AudioplayerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.audioplayer.PlaybackInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.debug.BotIdPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.debug.DebugStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.location.LocationPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.protocol.ProtocolPayLoad;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RadioButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.speaker.SpeakerStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateStatusPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tts.TTSInfoPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.tvlink.TvLinkStatusPayload;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.bean.PlaybackCommand;
import com.baidu.duer.smartmate.proxy.bean.ProtocolMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.baidu.duer.smartmate.proxy.filter.AlertMsgFilter;
import com.baidu.duer.smartmate.proxy.filter.LocationMsgFilter;
import com.baidu.duer.smartmate.proxy.filter.ProtocolMsgFilter;
import com.baidu.duer.smartmate.proxy.filter.SpeakerMsgFilter;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.baidu.duer.smartmate.proxy.parser.ToClientDataParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

@NotProguard
public class ControllerManager {

    /**
     * Message "what" codes for the main-thread Handler. dispatcher picks one for each payload
     * type, and handleMessage switches on it, so every value must stay distinct from the others.
     */
    private static final int FLAG_AUDIO_PLAYER_STATUS = 0;
    private static final int FLAG_SPEAKER_STATUS = 1;
    private static final int FLAG_AUTHENTICATION = 2;
    private static final int FLAG_ALERT_INFO = 4;
    private static final int FLAG_DEVICEINFO_STATUS = 5;
    private static final int FLAG_SCREEN = 6;
    /**
     * Used only when the token logic releases player info, either a direct match or a cached
     * entry. This is separate from FLAG_SCREEN, which every render payload receives straight away.
     */
    private static final int FLAG_SCREEN_PLAYER_INFO = 7;//渲染音频
    private static final int FLAG_LOCATION_STATUS = 10;
    private static final int FLAG_SUPPORT_EDNAME_SPACES = 11;
    private static final int FLAG_SYSTEM_UPDATE = 12;
    private static final int FLAG_SCREEN_AUDIO_LIST = 13;
    private static final int FLAG_TV_LINK = 14;
    private static final int FLAG_TTS_INFO = 15;
    private static final int FLAG_PLAYBACK_STATUS = 16;
    private static final int FLAG_DEBUG = 17;
    private static final int FLAG_THIRD_PARTY = 18;
    /**
     * Posted only when libcore's Config reports debug. handleMessage checks for it before the
     * switch and shows a toast instead of notifying any observer.
     */
    private static final int FLAG_JSON_PARSING_ERROR = 100;
    /**
     * Bundle key under which sendMessageToHandler stores the header name. handleMessage reads it
     * back and passes it to observers as their name argument.
     */
    private static final String FLAG_NAME = "msg_name";
    /**
     * Size limit for cachedRenderPlayerInfos. Once the cache holds 3 entries, the last (oldest)
     * one is dropped before a new entry is put in front.
     */
    private static int MAX_CACHED_RENDER_PLAYER_INFO_NUM = 3;
    /**
     * Written and read only through setVerifySucc and isVerifySucc. Nothing in this class changes
     * it when authentication replies arrive.
     */
    private boolean isVerifySucc;
    private PlayBackController playBackController;
    private SpeakerController speakerController;
    private AudioPlayerController audioPlayerController;
    private AlertController alertController;
    private TTSInfoController ttsInfoController;
    private RenderPlayListController playListController;
    /**
     * The device-info, location and third-party controllers are created eagerly, so their methods work
     * without any prior registration. Most other controllers are created only by their register
     * method, or by a screen command. Until then, their status and command methods return without
     * sending anything.
     */
    private DeviceInfoController deviceInfoController = new DeviceInfoController();
    /**
     * Lazily created, like the fields around it. A null check in each forwarding method decides
     * whether a command is sent at all.
     */
    private SystemUpdateController systemUpdateController;
    private ScreenController screenController;
    private TvLinkController tvLinkController;
    private DebugController debugController;
    private AuthenticationController authenticationController;
    private LocationController locationController = new LocationController();
    private ProtocolController protocolController;
    private RenderController renderController;

    /**
     * The device id passed to every controller call. checkDevice throws if it is null or empty.
     */
    private String mDeviceId;

    /**
     * Stays null until the first addSendMessageHandler. The remove and notify methods check for
     * null before using it.
     */
    private List<ISendMessageHandler> mSendMessageHandlers;

    /**
     * Created eagerly, so sendDataByThirdParty and the observer methods can use it without a null
     * check.
     */
    private ThirdPartyController thirdPartyController = new ThirdPartyController();

    /**
     * Does not validate the id. An empty id fails only later, when a method that calls checkDevice
     * runs.
     */
    public ControllerManager(String deviceId){
        this.mDeviceId = deviceId;
    }

    /**
     * A CopyOnWriteArrayList lets notifySendMessageHandlers loop over a snapshot, so a handler may
     * remove itself inside onStatus without disturbing the loop. The contains check keeps each
     * handler, compared by equals, in the list at most once.
     */
    public void addSendMessageHandler(ISendMessageHandler msgSendCb) {
        if (mSendMessageHandlers == null) {
            mSendMessageHandlers = new CopyOnWriteArrayList<>();
        }
        if (!mSendMessageHandlers.contains(msgSendCb)) {
            mSendMessageHandlers.add(msgSendCb);
        }
    }

    public void removeSendMessageHandler(ISendMessageHandler msgSendCb) {
        if (mSendMessageHandlers != null) {
            mSendMessageHandlers.remove(msgSendCb);
        }
    }

    /**
     * Sends the same status and error text to each registered handler, in the order they were
     * added. Does nothing before the first handler is added.
     */
    public void notifySendMessageHandlers(SendMessageStatus status, String errorMsg) {
        if (mSendMessageHandlers != null) {
            for (ISendMessageHandler messageSendCb : mSendMessageHandlers) {
                messageSendCb.onStatus(status, errorMsg);
            }
        }
    }

    /**
     * Called from handleMessage on the main thread after the speaker payload has been converted to
     * a SpeakerMessage. Without a registered speaker observer, the message is dropped.
     */
    public void notifySpeakerObservers(String name, SpeakerMessage message) {
        if (speakerController != null) {
            speakerController.notifyObservers(name, message);
        }
    }

    /**
     * Has no null check on the observer. A null observer still creates the controller and is
     * passed on to addObserver.
     */
    public void registerAudioPlayerObserver(DCSRenderPlayerObserver observer) {
        if (audioPlayerController == null) {
            audioPlayerController = new AudioPlayerController();
        }
        audioPlayerController.addObserver(observer);
    }

    public void unregisterAudioPlayerObserver(DCSRenderPlayerObserver observer) {
        if (observer != null && audioPlayerController != null) {
            audioPlayerController.removeObserver(observer);
        }
    }

    /**
     * A null observer is ignored and does not create the controller. Until a real observer is
     * registered, the play-list status call sends nothing.
     */
    public void registerPlayListObserver(DCSDataObserver<RenderPlayListMessage> observer) {
        if (observer != null) {
            if (playListController == null) {
                playListController = new RenderPlayListController();
            }
            playListController.addObserver(observer);
        }
    }

    public void unregisterPlayListObserver(DCSDataObserver<RenderPlayListMessage> observer) {
        if (observer != null && playListController != null) {
            playListController.removeObserver(observer);
        }
    }

    /**
     * Each overload without a handler passes null to the overload that takes one. The same pattern
     * repeats for every command in this class.
     */
    public void getRenderPlayListStatus() {
        getRenderPlayListStatus(null);
    }

    /**
     * checkDevice runs before the null check. An empty device id therefore throws even when no
     * play-list observer was ever registered.
     */
    public void getRenderPlayListStatus(ISendMessageHandler cb) {
        checkDevice();
        if (playListController != null) {
            playListController.getStatus(mDeviceId, cb);
        }
    }

    public void getAudioPlayerStatus() {
        getAudioPlayerStatus(null);
    }

    public void getAudioPlayerStatus(ISendMessageHandler cb) {
        checkDevice();
        if (audioPlayerController != null) {
            audioPlayerController.getStatus(mDeviceId, cb);
        }
    }

    public void getRenderPlayerInfoStatus() {
        getRenderPlayerInfoStatus(null);
    }

    /**
     * Render player info is requested through the audio player controller, so it needs
     * registerAudioPlayerObserver to have been called first.
     */
    public void getRenderPlayerInfoStatus(ISendMessageHandler cb) {
        checkDevice();
        if (audioPlayerController != null) {
            audioPlayerController.getRenderPlayerInfo(mDeviceId, cb);
        }
    }

    public void play(String url, String format, long offset) {
        play(url, format, offset, null);
    }

    /**
     * offset is passed on unchanged. Its unit is decided by AudioPlayerController.
     */
    public void play(String url, String format, long offset, ISendMessageHandler cb) {
        checkDevice();
        if (audioPlayerController != null) {
            audioPlayerController.play(mDeviceId, url, format, offset, cb);
        }
    }

    public void stop() {
        stop(null);
    }

    public void stop(ISendMessageHandler cb) {
        checkDevice();
        if (audioPlayerController != null) {
            audioPlayerController.stop(mDeviceId, cb);
        }
    }

    public void seekTo(long position) {
        seekTo(position, null);
    }

    /**
     * Unlike play and stop, this does not call checkDevice. The stored id goes straight to the
     * controller.
     */
    public void seekTo(long position, ISendMessageHandler cb) {
        if (audioPlayerController != null) {
            audioPlayerController.seekTo(mDeviceId, position, cb);
        }
    }

    /**
     * Alerts follow the usual lazy pattern: a non-null observer creates AlertController, and the
     * alert commands below only send after that.
     */
    public void registerAlertObserver(DCSDataObserver<AlertMessage> observer) {
        if (observer != null) {
            if (alertController == null) {
                alertController = new AlertController();
            }
            alertController.addObserver(observer);
        }
    }

    public void unregisterAlertObserver(DCSDataObserver<AlertMessage> observer) {
        if (observer != null && alertController != null) {
            alertController.removeObserver(observer);
        }
    }

    public void getAlertStatus() {
        getAlertStatus(null);
    }

    public void getAlertStatus(ISendMessageHandler cb) {
        checkDevice();
        if (alertController != null) {
            alertController.getStatus(mDeviceId, cb);
        }
    }

    public void setAlert(String key, SetAlertPayload.AlertType type, String localDate,
                         String instanceTime) {
        setAlert(key, type, localDate, instanceTime, null);
    }

    /**
     * key identifies the alert to the controller, and deleteAlert takes the same kind of key.
     * localDate and instanceTime are passed on as given.
     */
    public void setAlert(String key, SetAlertPayload.AlertType type, String localDate,
                         String instanceTime, ISendMessageHandler cb) {
        checkDevice();
        if (alertController != null) {
            alertController.setAlert(mDeviceId, key, type, localDate, instanceTime, cb);
        }
    }

    public void deleteAlert(String key) {
        deleteAlert(key, null);
    }

    public void deleteAlert(String key, ISendMessageHandler cb) {
        checkDevice();
        if (alertController != null) {
            alertController.deleteAlert(mDeviceId, key, cb);
        }
    }

    /**
     * Has no null check. A null observer still creates SpeakerController, which enables the
     * speaker commands below.
     */
    public void registerSpeakerObserver(DCSDataObserver<SpeakerMessage> observer) {
        if (speakerController == null) {
            speakerController = new SpeakerController();
        }
        speakerController.addObserver(observer);
    }

    public void unregisterSpeakerObserver(DCSDataObserver<SpeakerMessage> observer) {
        if (observer != null && speakerController != null) {
            speakerController.removeObserver(observer);
        }
    }

    public void getSpeakerStatus() {
        getSpeakerStatus(null);
    }

    public void getSpeakerStatus(ISendMessageHandler cb) {
        checkDevice();
        if (speakerController != null) {
            speakerController.getStatus(mDeviceId, cb);
        }
    }

    public void setSpeakerMute(boolean muted) {
        setSpeakerMute(muted, null);
    }

    /**
     * Mute state is sent as given. Like every speaker command, it does nothing until
     * registerSpeakerObserver has created the controller.
     */
    public void setSpeakerMute(boolean muted, ISendMessageHandler cb) {
        checkDevice();
        if (speakerController != null) {
            speakerController.setMute(mDeviceId, muted, cb);
        }
    }

    public void setAdjustVolume(int volume) {
        setAdjustVolume(volume, null);
    }

    /**
     * Accepts a relative change from -100 to 100 inclusive. For example, -30 is forwarded, while
     * -101 or 150 is only logged and nothing is sent. The range check runs before checkDevice, so
     * a bad value never throws for an empty id.
     */
    public void setAdjustVolume(int volume, ISendMessageHandler cb) {
        if (volume < -100 || volume > 100) {
            ConsoleLogger.printErrorInfo(DuerSDK.class, "setAdjustVolume bad volume value");
        } else {
            checkDevice();
            if (speakerController != null) {
                speakerController.adjustVolume(mDeviceId, volume, cb);
            }
        }
    }

    public void setVolume(int volume) {
        setVolume(volume, null);
    }

    /**
     * Accepts an absolute level from 0 to 100 inclusive. 0 and 100 pass; -1 or 101 are logged and
     * dropped without checking the device.
     */
    public void setVolume(int volume, ISendMessageHandler cb) {
        if (volume < 0 || volume > 100) {
            ConsoleLogger.printErrorInfo(DuerSDK.class, "setVolume  bad volume value");
        } else {
            checkDevice();
            if (speakerController != null) {
                speakerController.setVolume(mDeviceId, volume, cb);
            }
        }
    }

    public void btnClickedCommand(ButtonClicked type, String token) {
        btnClickedCommand(type, token, null);
    }

    /**
     * Screen commands create ScreenController on demand, because this class offers no register
     * method for it.
     */
    public void btnClickedCommand(ButtonClicked type, String token, ISendMessageHandler cb) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        screenController.buttonClicked(mDeviceId, type, token, cb);
    }

    public void radioBtnClickCommand(RadioButtonClicked type, String token, String text) {
        radioBtnClickCommand(type, token, text, null);
    }

    public void radioBtnClickCommand(RadioButtonClicked type, String token, String text,
                                     ISendMessageHandler cb) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        screenController.radioButtonClicked(mDeviceId, type, token, text, cb);
    }

    public void linkClicked(String token, String text) {
        linkClicked(token, text, null);
    }

    public void linkClicked(String token, String text, ISendMessageHandler cb) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        screenController.linkClicked(mDeviceId, token, text, cb);
    }

    public void getRenderAlarmList() {
        getRenderAlarmList(null);
    }

    /**
     * Reuses linkClicked with a configured URL as the token and empty text. The delete variants
     * put the ids string in the text argument instead.
     */
    public void getRenderAlarmList(ISendMessageHandler cb) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        screenController.linkClicked(mDeviceId, Config.alarmAlertsUrl, "", cb);
    }

    public void deleteRenderAlarm(String ids) {
        deleteRenderAlarm(ids, null);
    }

    /**
     * ids goes into the text argument unchanged. No splitting or checking is done here.
     */
    public void deleteRenderAlarm(String ids, ISendMessageHandler cb) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        screenController.linkClicked(mDeviceId, Config.alarmDeleteUrl, ids, cb);
    }

    public void getRenderTimerList() {
        getRenderTimerList(null);
    }

    public void getRenderTimerList(ISendMessageHandler cb) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        screenController.linkClicked(mDeviceId, Config.timerAlertsUrl, "", cb);
    }

    public void deleteRenderTimer(String ids) {
        deleteRenderTimer(ids, null);
    }

    public void deleteRenderTimer(String ids, ISendMessageHandler cb) {
        checkDevice();
        if (screenController == null) {
            screenController = new ScreenController();
        }
        screenController.linkClicked(mDeviceId, Config.timerDeleteUrl, ids, cb);
    }

    /**
     * deviceInfoController is created with the object, so only the observer needs a null check.
     */
    public void registerDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> observer) {
        if (observer != null) {
            deviceInfoController.addObserver(observer);
        }
    }

    public void unregisterDeviceInfoObserver(DCSDataObserver<DeviceInfoPayLoad> observer) {
        if (observer != null) {
            deviceInfoController.removeObserver(observer);
        }
    }

    public void getDeviceInfoStatus() {
        getDeviceInfoStatus(null);
    }

    public void getDeviceInfoStatus(ISendMessageHandler cb) {
        checkDevice();
        deviceInfoController.getStatus(mDeviceId, cb);
    }

    public void hardReset() {
        hardReset(null);
    }

    /**
     * Sends the reset through the device-info controller. Like the status call, it needs a
     * non-empty device id.
     */
    public void hardReset(ISendMessageHandler cb) {
        checkDevice();
        deviceInfoController.hardReset(mDeviceId, cb);
    }

    /**
     * Called from handleMessage on the main thread. If no audio-player observer was ever
     * registered, the status is dropped after dispatcher has already used its token.
     */
    public void notifyAudioPlayerObservers(String name, AudioplayerStatusPayload message) {
        if (audioPlayerController != null) {
            audioPlayerController.notifyObservers(name, message);
        }
    }

    /**
     * Playback events reach audio-player observers through a separate notify call on the same
     * controller. Only PlaybackStarted has already changed the current token in dispatcher.
     */
    public void notifyAudioPlaybackInfoObserver(String name, PlaybackInfoPayload message) {
        if (audioPlayerController != null) {
            audioPlayerController.notifyPlaybackInfo(name, message);
        }
    }

    public void notifyAlertsObservers(String name, AlertMessage message) {
        if (alertController != null) {
            alertController.notifyObservers(name, message);
        }
    }

    public void notifyDeviceInfoObservers(String name, DeviceInfoPayLoad payload) {
        if (deviceInfoController != null) {
            deviceInfoController.notifyObservers(name, payload);
        }
    }

    /**
     * Receives a LocationMessage that dispatcher already converted on the worker thread.
     */
    public void notifyLocationObservers(String name, LocationMessage message) {
        if (locationController != null) {
            locationController.notifyObservers(name, message);
        }
    }

    public void registerLocationObserver(DCSDataObserver<LocationMessage> observer) {
        if (observer != null) {
            if (locationController == null) {
                locationController = new LocationController();
            }
            locationController.addObserver(observer);
        }
    }

    public void getLocationStatus() {
        getLocationStatus(null);
    }

    /**
     * locationController starts non-null, so this sends as soon as the device id passes
     * checkDevice.
     */
    public void getLocationStatus(ISendMessageHandler cb) {
        checkDevice();
        if (locationController != null) {
            locationController.getStatus(mDeviceId, cb);
        }
    }

    public void unregisterLocationObserver(DCSDataObserver observer) {
        if (observer != null && locationController != null) {
            locationController.removeObserver(observer);
        }
    }

    public void setLocation(double latitude, double longitude,
                            LocationMessage.GeoCoordinateSystem coordinateSystem) {
        setLocation(latitude, longitude, coordinateSystem, null);
    }

    public void setLocation(double latitude, double longitude,
                            LocationMessage.GeoCoordinateSystem coordinateSystem,
                            ISendMessageHandler cb) {
        checkDevice();
        if (locationController != null) {
            locationController.setLocation(mDeviceId, longitude, latitude, coordinateSystem, cb);
        }
    }

    public void registerProtocolObserver(DCSDataObserver<ProtocolMessage> observer) {
        if (observer != null) {
            if (protocolController == null) {
                protocolController = new ProtocolController();
            }
            protocolController.addObserver(observer);
        }
    }

    public void unregisterProtocolObserver(DCSDataObserver<ProtocolMessage> observer) {
        if (observer != null && protocolController != null) {
            protocolController.removeObserver(observer);
        }
    }

    /**
     * Called with a ProtocolMessage converted in dispatcher from a ProtocolPayLoad.
     */
    public void notifyProtocolObservers(String name, ProtocolMessage message) {
        if (protocolController != null) {
            protocolController.notifyObservers(name, message);
        }
    }

    public void getProtocolStatus() {
        getProtocolStatus(null);
    }

    public void getProtocolStatus(ISendMessageHandler cb) {
        checkDevice();
        if (protocolController != null) {
            protocolController.getStatus(mDeviceId, cb);
        }
    }

    /**
     * Player-info observers live on a sub-controller of AudioPlayerController, so both must exist.
     * Without an audio-player registration, released player info is dropped here.
     */
    public void notifyPlayerInfoObservers(String name, RenderPlayerMessage message) {
        if (audioPlayerController != null && audioPlayerController.getRenderPlayerInfoController() != null) {
            audioPlayerController.getRenderPlayerInfoController().notifyObservers(name, message);
        }
    }

    /**
     * Play-list observers are notified here, while the same message also reaches render observers
     * through FLAG_SCREEN.
     */
    public void notifyPlayerListObservers(String name, RenderPlayListMessage message) {
        if (playListController != null) {
            playListController.notifyObservers(name, message);
        }
    }

    public void registerRenderObserver(DCSDataObserver<RenderPayload> observer) {
        if (observer != null) {
            if (renderController == null) {
                renderController = new RenderController();
            }
            renderController.addObserver(observer);
        }
    }

    /**
     * No observer null check here, unlike most unregister methods. The observer goes straight to
     * removeObserver.
     */
    public void unregisterRenderObserver(DCSDataObserver<RenderPayload> observer) {
        if (renderController != null) {
            renderController.removeObserver(observer);
        }
    }

    /**
     * A plain holder for callers. The dispatch path keeps its own cache and never reads or writes
     * this field.
     */
    public RenderPlayerMessage getLastRenderPlayerMessage() {
        return mLastRenderPlayerMessage;
    }

    public void setLastRenderPlayerMessage(RenderPlayerMessage lastRenderPlayerMessage) {
        mLastRenderPlayerMessage = lastRenderPlayerMessage;
    }

    public void notifyRenderObservers(String name, RenderPayload message) {
        if (renderController != null) {
            renderController.notifyObservers(name, message);
        }
    }


    /**
     * Throws java.lang.Error rather than an Exception, so a caller's catch of Exception will not
     * stop it. TextUtils.isEmpty treats null and "" the same.
     */
    private void checkDevice() {
        if (TextUtils.isEmpty(mDeviceId)) {
            throw new Error("mDeviceId  " + mDeviceId + " is empty");
        }
    }

    public void setVerifySucc(boolean verifySucc) {
        isVerifySucc = verifySucc;
    }

    public boolean isVerifySucc() {
        return isVerifySucc;
    }

    /**
     * Has no null check. Registering any observer, even null, is what lets verifyUser and the
     * pairing methods send.
     */
    public void registerAuthenticationObserver(AuthenticationObserver authenticationObserver) {
        if (authenticationController == null) {
            authenticationController = new AuthenticationController();
        }
        authenticationController.addObserver(authenticationObserver);
    }

    public void unregisterAuthenticationObserver(AuthenticationObserver authenticationObserver) {
        if (authenticationController != null) {
            authenticationController.removeObserver(authenticationObserver);
        }
    }

    public void notifyAuthenticationObservers(String messageName, Payload message) {
        if (authenticationController != null) {
            authenticationController.notifyObservers(messageName, message);
        }
    }

    public void verifyUser(String accessToken) {
        verifyUser(accessToken, null);
    }

    /**
     * Sends only after an authentication observer has been registered. This method does not check
     * the device id.
     */
    public void verifyUser(String accessToken, ISendMessageHandler cb) {
        if (authenticationController != null) {
            authenticationController.verifyUser(mDeviceId, accessToken, cb);
        }
    }

    public void passportPair() {
        passportPair(null);
    }

    /**
     * The BDUSS value is read from the DuerApp singleton on each call; this class does not keep
     * it.
     */
    public void passportPair(ISendMessageHandler cb) {
        if (authenticationController != null) {
            String bduss = DuerApp.getInstance().getBduss();
            authenticationController.passportPair(mDeviceId, bduss, cb);
        }
    }

    public void thirdPartyPair(String accessToken) {
        thirdPartyPair(accessToken, null);
    }

    public void thirdPartyPair(String accessToken, ISendMessageHandler cb) {
        if (authenticationController != null) {
            authenticationController.thirdPartyPair(mDeviceId, accessToken, cb);
        }
    }

    public void deviceCodePair() {
        deviceCodePair(null);
    }

    public void deviceCodePair(ISendMessageHandler cb) {
        if (authenticationController != null) {
            authenticationController.deviceCodePair(mDeviceId, cb);
        }
    }


    /**
     * Has no observer null check. Creating the controller is what enables systemUpdateGetStatus
     * and systemUpdate.
     */
    public void registerSystemUpdateObserver(DCSDataObserver<SystemUpdateStatusPayload> observer) {
        if (systemUpdateController == null) {
            systemUpdateController = new SystemUpdateController();
        }
        systemUpdateController.addObserver(observer);
    }

    public void unregisterSystemUpdateObserver(DCSDataObserver<SystemUpdateStatusPayload> observer) {
        if (observer != null && systemUpdateController != null) {
            systemUpdateController.removeObserver(observer);
        }
    }

    public void notifySystemUpdateObservers(String name, SystemUpdateStatusPayload message) {
        if (systemUpdateController != null) {
            systemUpdateController.notifyObservers(name, message);
        }
    }

    public void systemUpdateGetStatus() {
        systemUpdateGetStatus(null);
    }

    public void systemUpdateGetStatus(ISendMessageHandler cb) {
        if (systemUpdateController != null) {
            systemUpdateController.getStatus(mDeviceId, cb);
        }
    }

    public void systemUpdate() {
        systemUpdate(null);
    }

    /**
     * Like the status call, this does not check the device id and sends only after registration.
     */
    public void systemUpdate(ISendMessageHandler cb) {
        if (systemUpdateController != null) {
            systemUpdateController.update(mDeviceId, cb);
        }
    }

    /**
     * A TvLinkObserver, not a DCSDataObserver. Registering is required before any link, unlink or
     * status call sends.
     */
    public void registerTvLinkObserver(TvLinkObserver observer) {
        if (tvLinkController == null) {
            tvLinkController = new TvLinkController();
        }
        tvLinkController.addObserver(observer);
    }

    public void unregisterTvLinkObserver(TvLinkObserver observer) {
        if (observer != null && tvLinkController != null) {
            tvLinkController.removeObserver(observer);
        }
    }

    public void notifyTvlinkObservers(String message, TvLinkStatusPayload payload) {
        if (tvLinkController != null) {
            tvLinkController.notifyObservers(message, payload);
        }
    }

    public void tvLinkGetStatus() {
        tvLinkGetStatus(null);
    }

    public void tvLinkGetStatus(ISendMessageHandler cb) {
        if (tvLinkController != null) {
            tvLinkController.getStatus(mDeviceId, cb);
        }
    }

    /**
     * The forms without a time pass 0 as startTime. The value is forwarded unchanged to
     * TvLinkController.
     */
    public void startLink() {
        startLink(0);
    }

    public void startLink(ISendMessageHandler cb) {
        startLink(0, cb);
    }

    public void startLink(long startTime) {
        startLink(startTime, null);
    }

    public void startLink(long startTime, ISendMessageHandler cb) {
        if (tvLinkController != null) {
            tvLinkController.startLink(mDeviceId, startTime, cb);
        }
    }

    /**
     * The forms without a time pass 0 as stopTime, in the same way as startLink.
     */
    public void startUnlink() {
        startUnlink(0);
    }

    public void startUnlink(ISendMessageHandler cb) {
        startUnlink(0, cb);
    }

    public void startUnlink(long stopTime) {
        startUnlink(stopTime, null);
    }

    public void startUnlink(long stopTime, ISendMessageHandler cb) {
        if (tvLinkController != null) {
            tvLinkController.startUnlink(mDeviceId, stopTime, cb);
        }

    }


    public void playbackControllerCommand(PlaybackCommand command) {
        playbackControllerCommand(command, null);
    }

    /**
     * The only command method that creates its controller itself, so it works without any register
     * call, and it skips checkDevice. A null command throws NullPointerException at the switch,
     * and any constant other than the four listed sends nothing.
     */
    public void playbackControllerCommand(PlaybackCommand command, ISendMessageHandler cb) {
        if (playBackController == null) {
            playBackController = new PlayBackController();
        }
        switch (command) {
            case PLAY:
                playBackController.play(mDeviceId, cb);
                break;

            case STOP:
                playBackController.stop(mDeviceId, cb);
                break;

            case PREVIOUS:
                playBackController.previous(mDeviceId, cb);
                break;

            case NEXT:
                playBackController.next(mDeviceId, cb);
                break;

            default:
                break;
        }
    }

    public void updateTTSInfo(TTSInfoPayload ttsInfoPayload) {
        updateTTSInfo(ttsInfoPayload, null);
    }

    /**
     * Sends only once registerTTSInfoObserver has created the controller. The payload is forwarded
     * as given.
     */
    public void updateTTSInfo(TTSInfoPayload ttsInfoPayload, ISendMessageHandler cb) {
        checkDevice();
        if (ttsInfoController != null) {
            ttsInfoController.update(mDeviceId, ttsInfoPayload, cb);
        }
    }

    public void getTTSInfoStatus() {
        getTTSInfoStatus(null);
    }

    public void getTTSInfoStatus(ISendMessageHandler cb) {
        checkDevice();
        if (ttsInfoController != null) {
            ttsInfoController.getStatus(mDeviceId, cb);
        }
    }

    public void registerTTSInfoObserver(DCSDataObserver<TTSInfoPayload> observer) {
        if (ttsInfoController == null) {
            ttsInfoController = new TTSInfoController();
        }
        ttsInfoController.addObserver(observer);
    }

    public void unregisterTTSInfoObserver(DCSDataObserver<TTSInfoPayload> observer) {
        if (ttsInfoController != null) {
            ttsInfoController.removeObserver(observer);
        }
    }

    public void notifyTTSInfoObserver(String s, TTSInfoPayload payload) {
        if (ttsInfoController != null) {
            ttsInfoController.notifyObservers(s, payload);
        }
    }

    public void setBotId(BotIdPayload botIdPayload) {
        setBotId(botIdPayload, null);
    }

    /**
     * Needs registerDebugObserver to have run first, and a non-empty device id.
     */
    public void setBotId(BotIdPayload botIdPayload, ISendMessageHandler cb) {
        checkDevice();
        if (debugController != null) {
            debugController.setBotId(mDeviceId, botIdPayload, cb);
        }
    }

    public void registerDebugObserver(DCSDataObserver<DebugStatusPayload> observer) {
        if (debugController == null) {
            debugController = new DebugController();
        }
        debugController.addObserver(observer);
    }

    public void unregisterDebugObserver(DCSDataObserver<DebugStatusPayload> observer) {
        if (debugController != null) {
            debugController.removeObserver(observer);
        }
    }

    public void notifyDebugObservers(String message, DebugStatusPayload payload) {
        if (debugController != null) {
            debugController.notifyObservers(message, payload);
        }
    }


    /**
     * Uses the raw DCSDataObserver type. The third-party path delivers the payload's string value,
     * not a payload object.
     */
    public void registerThirdPartyObserver(DCSDataObserver observer) {
        thirdPartyController.addObserver(observer);
    }

    public void unregisterThirdPartyObserver(DCSDataObserver observer) {
        thirdPartyController.removeObserver(observer);
    }

    public void sendDataByThirdParty(String value) {
        sendDataByThirdParty(value, null);
    }

    /**
     * No checkDevice here. The controller always exists, so the value is always passed to
     * sendData.
     */
    public void sendDataByThirdParty(String value, ISendMessageHandler cb) {
        thirdPartyController.sendData(mDeviceId, value, cb);
    }

    /**
     * Package-private. handleMessage calls it with the string unwrapped from a ThirdPartyPayload.
     */
    final void notifyThirdParty(String name, String value) {
        if (thirdPartyController != null) {
            thirdPartyController.notifyObservers(name, value);
        }
    }


    /**
     * Calls clear on every controller that exists. The fields are not set to null, so status and
     * command methods still reach these controllers afterwards. The send-status handlers are
     * untouched and need removeAllMsgSendCallback.
     */
    public void unregisterAllObservers() {
        if (audioPlayerController != null) {
            audioPlayerController.clear();
        }

        if (playListController != null) {
            playListController.clear();
        }
        if (alertController != null) {
            alertController.clear();
        }
        if (screenController != null) {
            screenController.clear();
        }
        if (speakerController != null) {
            speakerController.clear();
        }

        if (deviceInfoController != null) {
            deviceInfoController.clear();
        }

        if (locationController != null) {
            locationController.clear();
        }

        if (protocolController != null) {
            protocolController.clear();
        }

        if (renderController != null) {
            renderController.clear();
        }

        if (authenticationController != null) {
            authenticationController.clear();
        }

        if (systemUpdateController != null) {
            systemUpdateController.clear();
        }

        if (tvLinkController != null) {
            tvLinkController.clear();
        }

        if (playBackController != null) {
            playBackController.clear();
        }

        if (ttsInfoController != null) {
            ttsInfoController.clear();
        }

        if (debugController != null) {
            debugController.clear();
        }

        if (thirdPartyController != null) {
            thirdPartyController.clear();
        }
    }


    /**
     * Separate from unregisterAllObservers. It empties the handler list but keeps the list object,
     * so later adds reuse it.
     */
    public void removeAllMsgSendCallback() {
        if (mSendMessageHandlers != null) {
            mSendMessageHandlers.clear();
        }
    }


    /**
     * Player-info messages whose token is not yet current, newest first, holding at most
     * MAX_CACHED_RENDER_PLAYER_INFO_NUM entries. Within this class, only the dispatcher path on
     * the worker thread reads or writes it.
     */
    private List<RenderPlayerMessage> cachedRenderPlayerInfos = new ArrayList<>();
    /**
     * Token of the audio last reported by an audio-player status or a PlaybackStarted event. It
     * starts null, so the first real token counts as a change.
     */
    private String currentAudioToken = null;
    private RenderPlayerMessage mLastRenderPlayerMessage = null;
    /**
     * Holds up to 10 JSON strings that are waiting for the worker. put blocks the caller when the
     * queue is full.
     */
    BlockingQueue<String> mBlockingQueue = new ArrayBlockingQueue<>(10);
    /**
     * Loop condition for the worker. It is set true when the thread is first created and false by
     * close().
     */
    boolean mDispatcherIsRunning = false;
    /**
     * 停止消息分发线程
     */
    public void close() {
        // The flag is cleared before the interrupt, so once take() is woken the loop condition
        // fails and the thread ends after its current pass.
        mDispatcherIsRunning = false;
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    /**
     * The single worker thread, created by the first dispatch call.
     */
    private Thread mThread;

    /**
     * Bound to the main looper, so every observer call and the debug toast run on the UI thread
     * while parsing stays on the worker.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mHandler.obtainMessage();
            // The header name stored by sendMessageToHandler. The error case does not use it.
            String name = msg.getData().getString(FLAG_NAME);
            if (msg.what == FLAG_JSON_PARSING_ERROR) {
                ToastUtil.toastWarnning(DuerApp.getInstance().getContext(), "消息解析错误");
            } else {
                // Each case casts msg.obj to the type dispatcher posted for that flag. A new flag
                // needs a branch in dispatcher and a matching case here, or its messages are
                // silently dropped by the default case.
                switch (msg.what) {
                    case FLAG_AUDIO_PLAYER_STATUS:
                        AudioplayerStatusPayload playerStatusPayload = (AudioplayerStatusPayload) msg.obj;
                        notifyAudioPlayerObservers(name, playerStatusPayload);
                        break;

                    case FLAG_SPEAKER_STATUS:
                        SpeakerStatusPayload speakerStatusPayload = (SpeakerStatusPayload) msg.obj;
                        // Speaker and alert payloads are converted to app message types here on
                        // the main thread. Location and protocol payloads were already converted
                        // in dispatcher.
                        SpeakerMessage speakerMessage = SpeakerMsgFilter.toSpeakerMessage(
                                speakerStatusPayload);
                        notifySpeakerObservers(name, speakerMessage);
                        break;
                    case FLAG_AUTHENTICATION:
                        Payload authenticationMessage = (Payload) msg.obj;
                        notifyAuthenticationObservers(name, authenticationMessage);
                        break;
                    case FLAG_ALERT_INFO:
                        AlertsGetStatusPayload alertsMessage = (AlertsGetStatusPayload) msg.obj;
                        AlertMessage alertMessage = AlertMsgFilter.toAlertMessage(alertsMessage);
                        notifyAlertsObservers(name, alertMessage);
                        break;
                    case FLAG_DEVICEINFO_STATUS:
                        DeviceInfoPayLoad deviceInfoPayLoad = (DeviceInfoPayLoad) msg.obj;
                        notifyDeviceInfoObservers(name, deviceInfoPayLoad);
                        break;
                    case FLAG_SCREEN:
                        RenderPayload renderPayload = (RenderPayload) msg.obj;
                        notifyRenderObservers(name, renderPayload);
                        break;
                    case FLAG_SCREEN_PLAYER_INFO:
                        // Reached only through the token matching in renderPlayerInfoUpdated or
                        // currentAudioTokenUpdated, never directly from a parsed type.
                        RenderPlayerMessage renderPlayerMessage = (RenderPlayerMessage) msg.obj;
                        notifyPlayerInfoObservers(name, renderPlayerMessage);
                        break;
                    case FLAG_SCREEN_AUDIO_LIST:
                        RenderPlayListMessage renderPlayListMessage = (RenderPlayListMessage) msg.obj;
                        notifyPlayerListObservers(name, renderPlayListMessage);
                        break;
                    case FLAG_LOCATION_STATUS:
                        LocationMessage locationMessage = (LocationMessage) msg.obj;
                        notifyLocationObservers(name, locationMessage);
                        break;
                    case FLAG_SUPPORT_EDNAME_SPACES:
                        ProtocolMessage protocolMessage = (ProtocolMessage) msg.obj;
                        notifyProtocolObservers(name, protocolMessage);
                        break;
                    case FLAG_SYSTEM_UPDATE:
                        SystemUpdateStatusPayload payload = (SystemUpdateStatusPayload) msg.obj;
                        notifySystemUpdateObservers(name, payload);
                        break;

                    case FLAG_TV_LINK:
                        TvLinkStatusPayload tvLinkPayload = (TvLinkStatusPayload) msg.obj;
                        notifyTvlinkObservers(name, tvLinkPayload);
                        break;

                    case FLAG_TTS_INFO:
                        TTSInfoPayload ttsInfoPayload = (TTSInfoPayload) msg.obj;
                        notifyTTSInfoObserver(name, ttsInfoPayload);
                        break;
                    case FLAG_PLAYBACK_STATUS:
                        PlaybackInfoPayload playbackInfoPayload = (PlaybackInfoPayload) msg.obj;
                        notifyAudioPlaybackInfoObserver(name, playbackInfoPayload);
                        break;
                    case FLAG_DEBUG:
                        DebugStatusPayload debugStatusPayload = (DebugStatusPayload) msg.obj;
                        notifyDebugObservers(name, debugStatusPayload);
                        break;
                    case FLAG_THIRD_PARTY:
                        ThirdPartyPayload payloadData = (ThirdPartyPayload) msg.obj;
                        notifyThirdParty(name, payloadData.getValue());
                        break;
                    default:
                        break;
                }
            }

            // Returning false lets the Handler's own handleMessage run too. This Handler does not
            // override it, so that step does nothing.
            return false;
        }
    });

    /**
     * synchronized makes dispatch callers enter one at a time and keeps the mThread check and
     * thread creation from racing. A null or empty string is not queued, but the first call still
     * starts the worker. With 10 items already queued, put blocks this caller, and so every other
     * dispatch caller, until the worker takes one.
     */
    public synchronized void dispatch(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                mBlockingQueue.put(jsonData);
            } catch (InterruptedException e) {
                ConsoleLogger.printException(ControllerManager.class, "dispatch()", e);
            }
        }

        if (mThread == null) {
            mDispatcherIsRunning = true;
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs until close() clears the flag. Each pass waits in take() for the next
                    // string and then parses it on this thread.
                    while (mDispatcherIsRunning) {
                        synchronized (this) {
                            String json = null;
                            try {
                                json = mBlockingQueue.take();
                            } catch (InterruptedException e) {
                                ConsoleLogger.printException(ControllerManager.class,
                                        "mBlockingQueue.take()", e);
                            }
                            dispatcher(json);
                        }
                    }
                }
            });
            mThread.start();
        }
    }

    /**
     * Parses one JSON string and posts zero, one or two messages to the main Handler. Any
     * exception from parsing or routing is caught here, so one bad message never ends the worker
     * loop.
     */
    final void dispatcher(String jsonData) {
        try {
            //把string解析成json
            ToClientDataParser parser = new ToClientDataParser(jsonData);
            String action;
            Payload authenticationPayload;
            Payload payload = null;
            // A message without a header posts nothing, not even the error flag.
            Header header = parser.getHeader2();
            if (header != null) {
                action = header.getName();

                // Authentication is tried first. When it parses, parsePayload is never called for
                // this message.
                authenticationPayload = parser.parseAuthenticationPayload();
                if (authenticationPayload != null) {
                    sendMessageToHandler(FLAG_AUTHENTICATION, authenticationPayload, action);
                } else {
                    payload = parser.parsePayload();
                    if (payload != null) {
                        // The order of the instanceof tests matters: the specific render types
                        // come before RenderPayload so they get their extra routing. A payload
                        // that matches no branch is dropped without any notice.
                        if (payload instanceof SpeakerStatusPayload) {
                            sendMessageToHandler(FLAG_SPEAKER_STATUS, payload, action);
                        } else if (payload instanceof AudioplayerStatusPayload) {
                            AudioplayerStatusPayload audioplayerStatusPayload = (AudioplayerStatusPayload) payload;
                            // The token is updated first, so a cached player info for the new
                            // audio is posted before this status reaches its observers.
                            currentAudioTokenUpdated(audioplayerStatusPayload.getToken());
                            sendMessageToHandler(FLAG_AUDIO_PLAYER_STATUS, payload, action);
                        } else if (payload instanceof PlaybackInfoPayload) {
                            // Only the PlaybackStarted event moves the current token. Other
                            // playback events are forwarded without touching it.
                            if ("PlaybackStarted".equals(action)) {
                                PlaybackInfoPayload playbackInfoPayload = (PlaybackInfoPayload) payload;
                                currentAudioTokenUpdated(playbackInfoPayload.getToken());
                            }
                            sendMessageToHandler(FLAG_PLAYBACK_STATUS, payload, action);
                        } else if (payload instanceof AlertsGetStatusPayload) {
                            sendMessageToHandler(FLAG_ALERT_INFO, payload, action);
                        } else if (payload instanceof DeviceInfoPayLoad) {
                            sendMessageToHandler(FLAG_DEVICEINFO_STATUS, payload, action);
                        } else if (payload instanceof RenderPlayerMessage) {
                            // Player info goes to the general render observers at once. The token
                            // check then decides whether player-info observers see it now or after
                            // caching.
                            sendMessageToHandler(FLAG_SCREEN, payload, action);
                            renderPlayerInfoUpdated((RenderPlayerMessage) payload);
                        } else if (payload instanceof RenderPlayListMessage) {
                            // A play list is posted twice, once to render observers and once to
                            // play-list observers, in that order.
                            sendMessageToHandler(FLAG_SCREEN, payload, action);
                            sendMessageToHandler(FLAG_SCREEN_AUDIO_LIST, payload, action);
                        } else if (payload instanceof RenderPayload) {
                            sendMessageToHandler(FLAG_SCREEN, payload, action);
                        } else if (payload instanceof LocationPayLoad) {
                            // Location and protocol payloads are converted on the worker thread,
                            // so handleMessage receives the app message types directly.
                            LocationMessage message = LocationMsgFilter.toLocationMessage((LocationPayLoad) payload);
                            sendMessageToHandler(FLAG_LOCATION_STATUS, message, action);
                        } else if (payload instanceof ProtocolPayLoad) {
                            ProtocolMessage msg = ProtocolMsgFilter.toProtocolMessage((ProtocolPayLoad) payload);
                            sendMessageToHandler(FLAG_SUPPORT_EDNAME_SPACES, msg, action);
                        } else if (payload instanceof SystemUpdateStatusPayload) {
                            sendMessageToHandler(FLAG_SYSTEM_UPDATE, payload, action);
                        } else if (payload instanceof TTSInfoPayload) {
                            sendMessageToHandler(FLAG_TTS_INFO, payload, action);
                        } else if (payload instanceof DebugStatusPayload) {
                            sendMessageToHandler(FLAG_DEBUG, payload, action);
                        } else if (payload instanceof TvLinkStatusPayload) {
                            sendMessageToHandler(FLAG_TV_LINK, payload, action);
                        } else if (payload instanceof ThirdPartyPayload) {
                            sendMessageToHandler(FLAG_THIRD_PARTY, payload, action);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The toast depends on libcore's debug switch. The exception and the JSON text are
            // always logged.
            if (com.baidu.duer.libcore.Config.isDebug()) {
                sendMessageToHandler(FLAG_JSON_PARSING_ERROR, "", "");
            }
            ConsoleLogger.printException(ControllerManager.class, "parser json error: " + jsonData, e);
        }
    }

    /**
     * obj carries the payload and what carries the flag, so the action travels in the data Bundle
     * under FLAG_NAME. sendToTarget queues the message on the main looper, so it is handled later
     * and in posting order.
     */
    private void sendMessageToHandler(int flag, Object payload, String action) {
        Message obtainMessage = mHandler.obtainMessage();
        obtainMessage.obj = payload;
        obtainMessage.what = flag;
        obtainMessage.getData().putString(FLAG_NAME, action);
        obtainMessage.sendToTarget();
    }

    /**
     * Runs for each reported audio token. When the check sees a change, the token is stored and
     * the cache is searched newest first; the first entry with that token is posted as
     * RenderPlayerInfo and removed. For example, with cache [t3, t2] and token t2 arriving, t2's
     * info is posted and the cache becomes [t3].
     */
    private void currentAudioTokenUpdated(String token) {
        if (token != currentAudioToken) {
            currentAudioToken = token;
            Iterator<RenderPlayerMessage> iterator = cachedRenderPlayerInfos.iterator();
            while (iterator.hasNext()) {
                RenderPlayerMessage nextMessage = iterator.next();
                // Cached entries always have non-null tokens, because renderPlayerInfoUpdated
                // returns early otherwise. A null current token matches nothing.
                if (nextMessage.getToken().equals(currentAudioToken)) {
                    sendMessageToHandler(FLAG_SCREEN_PLAYER_INFO, nextMessage, "RenderPlayerInfo");
                    iterator.remove();
                    // Stopping at the first match is enough, because renderPlayerInfoUpdated keeps
                    // at most one entry per token.
                    return;
                }
            }
        }
    }

    /**
     * Info whose token equals the current audio token is posted at once. Otherwise it is cached
     * until currentAudioTokenUpdated sees that token. Null info, or info with a null token, is
     * ignored and neither posted nor cached.
     */
    private void renderPlayerInfoUpdated(RenderPlayerMessage playerInfo) {
        if (playerInfo == null || playerInfo.getToken() == null) {
            return;
        }
        if (playerInfo.getToken().equals(currentAudioToken)) {
            sendMessageToHandler(FLAG_SCREEN_PLAYER_INFO, playerInfo, "RenderPlayerInfo");
        } else {
            //renderPlayerInfo已存在删除，重新插入最前面
            Iterator<RenderPlayerMessage> iterator = cachedRenderPlayerInfos.iterator();
            // Removing every entry with the same token leaves only the newest info for each token.
            while (iterator.hasNext()) {
                RenderPlayerMessage nextMessage = iterator.next();
                if (nextMessage.getToken().equals(playerInfo.getToken())) { //删除
                    iterator.remove();
                }
            }

            // Example with the cap of 3: cache [C, B, A] and new D with no duplicate. The size is
            // 3, so A at index 2 is removed and D goes in front, giving [D, C, B]. If D replaced
            // an existing entry, the size has already dropped, so nothing else is evicted.
            if (cachedRenderPlayerInfos.size() == MAX_CACHED_RENDER_PLAYER_INFO_NUM) {
                cachedRenderPlayerInfos.remove(MAX_CACHED_RENDER_PLAYER_INFO_NUM - 1);
            }
            cachedRenderPlayerInfos.add(0, playerInfo);
        }
    }

}
