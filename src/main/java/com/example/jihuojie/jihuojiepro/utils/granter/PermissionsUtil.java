/*
 * Checks runtime permissions and asks for the missing ones. deniedOf filters the requested list
 * down to those not granted, and requestPermission starts with it. It then shows the system dialog
 * and, instead of using a result callback, waits for the same Activity's next onResume through an
 * app-wide lifecycle callback. On that resume it checks again and reports to the listener once.
 */
package com.example.jihuojie.jihuojiepro.utils.granter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的检查与申请
 */
public class PermissionsUtil {

    private static final int REQUEST_CODE = 0x7e01;

    public static boolean hasPermission(Context context, String... permissions) {
        // An empty list has nothing denied, so it counts as granted.
        return deniedOf(context, permissions).length == 0;
    }

    /**
     * 都已授予时立即回调 permissionGranted。否则 context 是 Activity 时弹出系统授权框：授权框关闭、页面回到前台
     * （onResume）时再检查一次，回调 permissionGranted 或 permissionDenied；context 不是 Activity 时无法申请，
     * 直接回调 permissionDenied。
     */
    public static void requestPermission(Context context, final PermissionListener listener, final String... permissions) {
        String[] denied = deniedOf(context, permissions);
        if (denied.length == 0) {
            // Receives the full requested array, not a filtered one.
            listener.permissionGranted(permissions);
            return;
        }
        // The system dialog needs an Activity, so any other context gets the denied list at once.
        if (!(context instanceof Activity)) {
            listener.permissionDenied(denied);
            return;
        }
        final Activity activity = (Activity) context;
        final Application application = activity.getApplication();
        // The callback is registered before the dialog is shown, so the resume that follows the
        // dialog's closing is caught.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Lifecycle callbacks fire for every Activity in the app, so events from other
                // activities are ignored.
                if (resumed != activity) {
                    return;
                }
                // Unregistering first makes the result report only once and drops the references
                // to activity and listener.
                application.unregisterActivityLifecycleCallbacks(this);
                // Checked again because the user may grant only some. Asking for camera and
                // contacts and granting only camera reports the contacts permission as denied.
                String[] stillDenied = deniedOf(activity, permissions);
                if (stillDenied.length == 0) {
                    listener.permissionGranted(permissions);
                } else {
                    listener.permissionDenied(stillDenied);
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // 页面没等到结果就关闭了，不再回调
                if (destroyed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    private static String[] deniedOf(Context context, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        // Keeps the requested order, and a permission listed twice appears twice if denied.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }
}
