// Stands in for the runtime-permission library the SDK was built against (only the members called here).
package com.duer.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks and requests runtime permissions. A request whose permissions are all held succeeds at
 * once; otherwise the system dialog is shown from a headless support fragment of the calling
 * FragmentActivity, and its answer goes to the listener.
 */
public class AndPermission {

    public static boolean hasPermission(Context context, List<String> permissions) {
        return hasPermission(context, permissions.toArray(new String[0]));
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    public static SettingDialog defaultSettingDialog(Context context, int themeResId, int positiveResId,
            int negativeResId) {
        return new SettingDialog(context, themeResId, positiveResId, negativeResId);
    }

    public static class Request {
        private final Context context;
        private int requestCode;
        private String[] permissions = new String[0];
        private PermissionListener listener;

        Request(Context context) {
            this.context = context;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            if (hasPermission(context, permissions)) {
                listener.onSucceed(requestCode, Arrays.asList(permissions));
            } else if (context instanceof FragmentActivity) {
                RequestFragment fragment = new RequestFragment();
                fragment.request = this;
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .add(fragment, RequestFragment.class.getName()).commitNow();
                fragment.requestPermissions(permissions, requestCode);
            } else {
                listener.onFailed(requestCode, Arrays.asList(permissions));
            }
        }
    }

    public static class RequestFragment extends Fragment {
        Request request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (permissions.length > 0 && denied.isEmpty()) {
                request.listener.onSucceed(requestCode, Arrays.asList(permissions));
            } else {
                request.listener.onFailed(requestCode, denied);
            }
        }
    }

    /**
     * Tells the user to grant the permissions by hand; the positive button opens the app's page
     * in the system settings.
     */
    public static class SettingDialog {
        private final AlertDialog.Builder builder;

        SettingDialog(final Context context, int themeResId, int positiveResId, int negativeResId) {
            builder = new AlertDialog.Builder(context, themeResId)
                    .setNegativeButton(negativeResId, null)
                    .setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.getPackageName(), null)));
                        }
                    });
        }

        public SettingDialog setTitle(int resId) {
            builder.setTitle(resId);
            return this;
        }

        public SettingDialog setMessage(int resId) {
            builder.setMessage(resId);
            return this;
        }

        public void show() {
            builder.show();
        }
    }
}
