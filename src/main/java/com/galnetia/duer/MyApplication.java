/*
 * Application subclass that exposes itself as a process-wide singleton and holds session state:
 * user name, home id, access token and the chosen device, each read and written through plain
 * getters and setters. onCreate publishes the instance, then sets up the database manager, the
 * Fresco image pipeline, the Duer SDK with its LAN listener, and Umeng analytics. onTerminate
 * shuts the Duer pieces down and closes the MQTT client when it is connected.
 */
package com.galnetia.duer;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.baidu.duer.smartmate.duerlink.discovery.DuerlinkLanListenManager;
import com.baidu.duer.smartmate.out.DuerSDK;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.galnetia.duer.bean.GalnetiaDevice;
import com.galnetia.duer.db.DaoManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends MultiDexApplication {

    /**
     * Null until onCreate runs, so getInstance returns null if called earlier in process startup.
     */
    private static MyApplication instance;
    public boolean debugMode = false;
    private GalnetiaDevice device;
    private String homeId;
    private String userName;
    private String accessToken;

    public static MyApplication getInstance() {
        return instance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DaoManager.getInstance().setContext(this);

        // Downsampling lets decoded bitmaps shrink toward the target size. Fresco must be
        // initialized here, before any activity inflates a SimpleDraweeView.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, config);

        DuerSDK.initialize(this);
        DuerlinkLanListenManager.getInstance().initialize(this);

        UMConfigure.init(this, 1, null);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.enableEncrypt(false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        DuerSDK.uninitialize(this);
        DuerlinkLanListenManager.getInstance().uninitialize();

        // Each of the three calls passes the current user name to MyMqtt.getInstance. Closing and
        // disconnecting happen only when the client reports it is connected.
        if (MyMqtt.getInstance(getInstance(), getInstance().getUserName()).isConnected()) {
            MyMqtt.getInstance(getInstance(), getInstance().getUserName()).closeClient();
            MyMqtt.getInstance(getInstance(), getInstance().getUserName()).disconnect();
        }

    }

    public GalnetiaDevice getDevice() {
        return device;
    }

    public void setDevice(GalnetiaDevice device) {
        this.device = device;
    }
}
