/*
 * Checks and requests Android runtime permissions through AndPermission, reporting results through
 * the small Listener interface. Each request method builds a PermissionListener that ignores
 * callbacks carrying another request code. On a success callback it re-checks the grant before
 * calling onSucceed; on denial, or a failed re-check, it calls onFailed and shows a settings
 * dialog with a permission-specific message. Location and camera-with-storage have their own fixed
 * codes and messages, while requestPermission is the general form that the phone-state request
 * uses.
 */
package com.baidu.duer.libcore.module.permission;

import android.Manifest;
import android.content.Context;

import com.baidu.duer.libcore.R;
import com.duer.permission.AndPermission;
import com.duer.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 权限申请
 */
public class PermissionHelper {
    /**
     * Distinct codes let each callback tell its own request's results apart from another's.
     */
    private static final int REQUEST_CODE_LOCATION = 100;
    private static final int REQUEST_CAMERA_AND_SD = 101;
    private static final int REQUEST_READ_PHONE_STATE = 102;

    public static boolean hasLocationPermission(Context context) {
        List<String> locationPermission = new ArrayList<String>();
        locationPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        locationPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Both location permissions are passed in one list and checked together.
        return AndPermission.hasPermission(context, locationPermission);
    }

    public static void requestLocationPermission(final Context context, final Listener listener) {
        PermissionListener listenerEx = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // Callbacks for other request codes are ignored.
                if (requestCode == REQUEST_CODE_LOCATION) {
                    // The success callback is not taken at face value: if the re-check fails, the
                    // caller gets onFailed and the settings dialog.
                    if (hasLocationPermission(context)) {
                        listener.onSucceed();
                    } else {
                        listener.onFailed();
                        // Only this branch gives the dialog a title; the dialog shown from
                        // onFailed has a message only.
                        AndPermission.defaultSettingDialog(context,
                                R.style.Theme_Transparent_Background_Dialog,
                                R.string.permission_setting, R.string.permission_cancel)
                                .setTitle(R.string.permission_title_permission_failed)
                                .setMessage(R.string.request_location_permission)
                                .show();
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (requestCode == REQUEST_CODE_LOCATION) {
                    listener.onFailed();
                    AndPermission.defaultSettingDialog(context,
                            R.style.Theme_Transparent_Background_Dialog,
                            R.string.permission_setting, R.string.permission_cancel)
                            .setMessage(R.string.request_location_permission)
                            .show();
                }
            }
        };
        // Starts the request; the outcome arrives asynchronously in listenerEx, filtered by
        // REQUEST_CODE_LOCATION.
        AndPermission.with(context)
                .requestCode(REQUEST_CODE_LOCATION)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(listenerEx)
                .start();
    }

    public static boolean hasCameraAndSdPermission(Context context) {
        List<String> cameraPermission = new ArrayList<String>();
        cameraPermission.add(Manifest.permission.CAMERA);
        // Storage read access is requested together with the camera, and both are checked as one
        // list.
        cameraPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        return AndPermission.hasPermission(context, cameraPermission);
    }

    public static void requestCameraAndSdPermission(final Context context, final Listener listener) {
        PermissionListener listenerEx = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                if (requestCode == REQUEST_CAMERA_AND_SD) {
                    // The same re-check as for location: the caller hears onSucceed only if both
                    // permissions are now held.
                    if (hasCameraAndSdPermission(context)) {
                        listener.onSucceed();
                    } else {
                        listener.onFailed();
                        AndPermission.defaultSettingDialog(context,
                                R.style.Theme_Transparent_Background_Dialog,
                                R.string.permission_setting, R.string.permission_cancel)
                                .setMessage(R.string.request_camera_permission)
                                .show();
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (requestCode == REQUEST_CAMERA_AND_SD) {
                    listener.onFailed();
                    AndPermission.defaultSettingDialog(context,
                            R.style.Theme_Transparent_Background_Dialog,
                            R.string.permission_setting, R.string.permission_cancel)
                            .setMessage(R.string.request_camera_permission)
                            .show();
                }
            }
        };
        // The outcome arrives in listenerEx under REQUEST_CAMERA_AND_SD.
        AndPermission.with(context)
                .requestCode(REQUEST_CAMERA_AND_SD)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(listenerEx)
                .start();
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static void requestReadPhoneStatePermission(Context context, Listener listener) {
        // Delegates to the generic request with code 102, the single permission and the
        // phone-state message.
        requestPermission(context, REQUEST_READ_PHONE_STATE, new String[]{Manifest.permission.READ_PHONE_STATE}, R.string.request_mobile_state_permission, listener);
    }


    /**
     * resId is the string resource shown as the dialog message on denial. The listener is invoked
     * without a null check, so it must be non-null.
     */
    public static void requestPermission(final Context context, final int requestCode, final String[] permissions, final int resId, final Listener listener) {
        PermissionListener listenerEx = new PermissionListener() {
            @Override
            public void onSucceed(int code, List<String> grantPermissions) {
                if (code == requestCode) {
                    // All requested permissions are re-checked, so a partial grant still reports
                    // onFailed and shows the dialog.
                    if (hasPermission(context, permissions)) {
                        listener.onSucceed();
                    } else {
                        listener.onFailed();
                        AndPermission.defaultSettingDialog(context,
                                R.style.Theme_Transparent_Background_Dialog,
                                R.string.permission_setting, R.string.permission_cancel)
                                .setMessage(resId)
                                .show();
                    }
                }
            }

            @Override
            public void onFailed(int code, List<String> deniedPermissions) {
                if (code == requestCode) {
                    // A denial always reaches the caller first, then the dialog offers the system
                    // settings.
                    listener.onFailed();
                    AndPermission.defaultSettingDialog(context,
                            R.style.Theme_Transparent_Background_Dialog,
                            R.string.permission_setting, R.string.permission_cancel)
                            .setMessage(resId)
                            .show();
                }
            }
        };
        // The caller's code is both sent with the request and matched in the callbacks, so it
        // should differ from other pending requests.
        AndPermission.with(context)
                .requestCode(requestCode)
                .permission(permissions)
                .callback(listenerEx)
                .start();
    }


    /**
     * Varargs accept a single permission or an array, as requestPermission passes.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * For a callback matching its request code, the caller receives exactly one of these two
     * calls.
     */
    public interface Listener {
        void onSucceed();

        void onFailed();
    }
}
