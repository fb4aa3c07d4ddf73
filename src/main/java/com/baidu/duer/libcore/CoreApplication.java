/*
 * Application base class that turns on multidex support before startup and applies a debug setting
 * from Config when the process is created; concrete app classes must extend it.
 */
package com.baidu.duer.libcore;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.seldato.skin.manager.loader.SkinManager;

public abstract class CoreApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        Config.setDebug(this);

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This loads the classes held in secondary dex files, so it runs here, before onCreate
        // uses them.
        MultiDex.install(this);
    }

    private void initSkinLoader() {
        SkinManager.getInstance().init(this);
        SkinManager.getInstance().loadSavedSkin();
    }
}
