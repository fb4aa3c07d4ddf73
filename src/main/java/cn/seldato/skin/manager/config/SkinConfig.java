/*
 * Stores and reads the file path of the active skin package in shared preferences through
 * PreferencesUtils, under one fixed key.
 */
package cn.seldato.skin.manager.config;

import android.content.Context;

import cn.seldato.skin.manager.util.PreferencesUtils;

/**
 * 皮肤配置项
 */
public class SkinConfig {
    /**
     * 获取皮肤路径
     */
    public static String getCustomPath(Context context) {
        // When nothing has been saved, the default string comes back, and SkinManager then treats
        // it as a file path.
        return PreferencesUtils.getString(context, "cn_seldato_skin_custom_path", "cn_seldato_skin_default");
    }

    /**
     * 保存皮肤路径
     */
    public static void setCustomPath(Context context, String path) {
        PreferencesUtils.putString(context, "cn_seldato_skin_custom_path", path);
    }
}
