/*
 * Loads an external APK as a skin and serves colors, drawables and color state lists from it,
 * falling back to the app's own resources. One shared instance holds all the state. init must run
 * first to set the application context. loadSkin then builds a Resources object for the package on
 * a background thread, stores it on the main thread and notifies the callback and each registered
 * ISkinUpdate. The getters map an app resource id to its entry name and look that name up in the
 * skin, so a skin must reuse the app's resource names.
 */
package cn.seldato.skin.manager.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;

import cn.seldato.skin.manager.config.SkinConfig;
import cn.seldato.skin.manager.listener.ILoaderListener;
import cn.seldato.skin.manager.listener.ISkinLoader;
import cn.seldato.skin.manager.listener.ISkinUpdate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤管理器
 */
public class SkinManager implements ISkinLoader {
    /**
     * Created lazily by getInstance, where lock guards creation so threads racing on the first
     * call get the same object.
     */
    private static SkinManager instance;
    private static Object lock = new Object();

    private List<ISkinUpdate> updateListeners;

    /**
     * Set true when a load ends without Resources and cleared by the next successful load.
     * Together with skinResources it decides whether the getters use the skin.
     */
    boolean skinFailed = false;
    Resources skinResources;
    String skinPackageName;
    String skinPath;
    Context appContext;

    private SkinManager() {

    }

    /**
     * 是否启用皮肤
     */
    public boolean isSkinEnabled() {
        return !skinFailed && skinResources != null;
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the one passed in, so no Activity is held. Every
     * other method reads appContext and needs this call first.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 加载保存的皮肤
     */
    public void loadSavedSkin() {
        // Reloads the path saved by the last successful load. With nothing saved, SkinConfig's
        // default string is tried as a path, and if no file exists there the load reports failure.
        loadSkin(SkinConfig.getCustomPath(appContext), null);
    }

    /**
     * 加载皮肤
     */
    public void loadSkin(String skinPackage, ILoaderListener callback) {
        // CUPCAKE is API level 3, the level at which AsyncTask became available.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            AsyncTask<String, Void, Resources> task = new AsyncTask<String, Void, Resources>() {
                ILoaderListener listener = callback;
                String loadedPackageName;

                @Override
                protected Resources doInBackground(String... params) {
                    try {
                        // Only a single path argument is handled. Any other argument count falls
                        // through to return null and counts as a failed load.
                        if (params.length == 1) {
                            //外部的资源包
                            //比如"/mnt/sdcard/myskin.apk"
                            //指定路径
                            String skinPkgPath = params[0];
                            File file = new File(skinPkgPath);
                            if (file == null || !file.exists()) {
                                return null;
                            }
                            //app的包管理器
                            PackageManager packageManager = appContext.getPackageManager();
                            //根据参数来获取包的具体信息
                            PackageInfo info = packageManager.getPackageArchiveInfo(skinPkgPath, PackageManager.GET_ACTIVITIES);
                            loadedPackageName = info.packageName;
                            // A fresh AssetManager gets the APK added through addAssetPath, which
                            // is called by reflection. The Resources built on it reuse the app's
                            // display metrics and configuration, so densities and locale resolve
                            // as they do for the app.
                            AssetManager amr = AssetManager.class.newInstance();
                            Method addAssetPath = amr.getClass().getMethod("addAssetPath", String.class);
                            addAssetPath.invoke(amr, skinPkgPath);
                            Resources superRes = appContext.getResources();
                            // The path is persisted only after these Resources exist, so a package
                            // that failed earlier is never saved for loadSavedSkin.
                            Resources skinResource = new Resources(amr, superRes.getDisplayMetrics(), superRes.getConfiguration());
                            //保存皮肤
                            SkinConfig.setCustomPath(appContext, skinPkgPath);
                            skinPath = skinPkgPath;
                            skinFailed = false;
                            return skinResource;
                        }
                    } catch (Exception e) {
                        // Any failure ends here and is treated as a failed load. This includes an
                        // archive that getPackageArchiveInfo cannot read, where reading
                        // packageName on the null info throws.
                        e.printStackTrace();
                        return null;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Resources resources) {
                    onResourcesLoaded(resources);
                }

                // Runs on the main thread. The result replaces skinResources even when null, so a
                // failed load also drops a skin loaded earlier. On success the package name read
                // in the background becomes the one the getters search, and then the callback and
                // the update listeners are told, in that order.
                protected void onResourcesLoaded(Resources resources) {
                    skinResources = resources;
                    if (skinResources != null) {
                        skinPackageName = loadedPackageName;
                        //需要去通知
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        SkinManager.this.notifyUpdateListeners();
                    } else {
                        //加载失败
                        skinFailed = true;
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                    // Runs on the main thread before the background work starts, so onStart comes
                    // before onSuccess or onFailed.
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            };
            task.execute(skinPackage);
        }
    }

    /***
     * 添加换肤监听
     */
    public void addUpdateListener(ISkinUpdate skinUpdate) {
        // The list is created on first use. A listener already present by equals is not added
        // again, so each one gets a single onThemeUpdate per successful load.
        if (updateListeners == null) {
            updateListeners = new ArrayList<ISkinUpdate>();
        }
        if (!updateListeners.contains(skinUpdate)) {
            updateListeners.add(skinUpdate);
        }
    }

    /**
     * 删除换肤监听
     */
    public void removeUpdateListener(ISkinUpdate skinUpdate) {
        if (updateListeners != null && updateListeners.contains(skinUpdate)) {
            updateListeners.remove(skinUpdate);
        }
    }

    /**
     * 通知更换皮肤
     */
    public void notifyUpdateListeners() {
        if (updateListeners != null) {
            for (ISkinUpdate update : updateListeners) {
                update.onThemeUpdate();
            }
        }
    }

    //////////////////////////////////////////////////// 获取资源相关方法 ///////////////////////////////////////////////////////////

    /**
     * 获取皮肤包中的颜色值
     *
     * @param resId 资源id
     * @return 资源对应的颜色
     */
    public int getColor(int resId) {
        // The app's color is fetched first so it can serve both when no skin is active and when
        // the skin lacks the name.
        int originColor = appContext.getResources().getColor(resId);
        if (skinResources == null || skinFailed) {
            return originColor;
        }
        //获取那个color.xml映射的color
        String resName = appContext.getResources().getResourceEntryName(resId);
        // For example, an app id for color/title_bg gives the entry name title_bg, which is then
        // looked up as a color in the skin package. getIdentifier returns 0 when the skin has no
        // such name, getColor(0) throws NotFoundException, and the app's color is returned.
        int trueResId = skinResources.getIdentifier(resName, "color", skinPackageName);
        int trueColor;
        try {
            //id找到皮肤里的color
            trueColor = skinResources.getColor(trueResId);
        } catch (NotFoundException e) {
            trueColor = originColor;
            e.printStackTrace();
        }
        return trueColor;
    }

    /**
     * 获取皮肤包中的图片资源
     *
     * @param resId 资源id
     * @return 资源对应的drawable
     */
    @SuppressLint("NewApi")
    public Drawable getDrawable(int resId) {
        // Uses the same name-based lookup as getColor, but in the skin's drawable type. An id of 0
        // or a missing entry ends in the catch, and the app's drawable is returned.
        Drawable originDrawable = appContext.getResources().getDrawable(resId);
        if (skinResources == null || skinFailed) {
            return originDrawable;
        }

        String resName = appContext.getResources().getResourceEntryName(resId);
        int trueResId = skinResources.getIdentifier(resName, "drawable", skinPackageName);

        Drawable trueDrawable;
        try {
            trueDrawable = skinResources.getDrawable(trueResId);
        } catch (NotFoundException e) {
            trueDrawable = originDrawable;
            e.printStackTrace();
        }
        return trueDrawable;
    }

    /**
     * 获取皮肤包中的ColorStateList
     *
     * @param resId 资源的id
     * @return 资源对应的ColorStateList
     */
    public ColorStateList getColorStateList(int resId) {
        // Unlike the other getters, this one checks for a 0 id explicitly and falls back to the
        // app's list without going through an exception.
        boolean useSkin = true;

        if (skinResources == null || skinFailed) {
            useSkin = false;
        }

        String resName = appContext.getResources().getResourceEntryName(resId);

        if (useSkin) {
            int trueResId = skinResources.getIdentifier(resName, "color", skinPackageName);

            if (trueResId == 0) {
                try {
                    return appContext.getResources().getColorStateList(resId);
                } catch (NotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    return skinResources.getColorStateList(trueResId);
                } catch (NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                return appContext.getResources().getColorStateList(resId);
            } catch (NotFoundException e) {
                e.printStackTrace();
            }
        }

        //默认空状态
        int[][] states = new int[1][1];
        // Reached only if every lookup above threw. It builds a one-entry list from the app's
        // plain color for resId, so callers still get a value.
        ColorStateList csl = new ColorStateList(states, new int[]{appContext.getResources().getColor(resId)});
        return csl;
    }
}
