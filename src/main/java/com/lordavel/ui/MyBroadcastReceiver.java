/*
 * Handles every broadcast it receives. It logs the package name for package added and removed
 * events, taken from the data string after its first 8 characters. Unless suppressBoot is set, it
 * then relaunches the app when the boot-start preference is on and more than 30 hours have passed
 * since the last recorded launch.
 */
package com.lordavel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.base.AppLog;
import androidx.base.AppPreferences;

public class MyBroadcastReceiver extends BroadcastReceiver {
    public static Handler receiverHandler;
    /**
     * A per-process static flag that starts false and is set to true by AuthActivity and
     * LivePlayActivity once they are created.
     */
    public static boolean suppressBoot = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppLog.d(context.getPackageName() + ":" + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                if (intent.getDataString() != null) {
                    // substring(8) drops the "package:" scheme prefix of the data URI.
                    String packageName = intent.getDataString().substring(8);
                    AppLog.d("=====intent.getAction():" + intent.getAction() + "," + packageName);
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                if (intent.getDataString() != null) {
                    String packageName = intent.getDataString().substring(8);
                    AppLog.d("=====intent.getAction():" + intent.getAction() + "," + packageName);
                }
            }
            // Runs after every action, including the package events above, and not only after boot
            // broadcasts.
            if (!suppressBoot) {
                checkBootStart(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(e.getMessage());
        }
    }

    private void checkBootStart(Context context) {
        // Seconds since the epoch, truncated to an int, which is the same unit as the stored
        // boot_time.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        int lastBootTime = AppPreferences.getInstance().get("boot_time", 0);
        boolean onBootStart = AppPreferences.getInstance().get("setting_BootStart", false);
        if (onBootStart) {
            // 30 hours skip start app
            if (currentTime - lastBootTime > 30 * 60 * 60) {
                AppPreferences.getInstance().put("boot_time", currentTime);
                launchApp(context);
            }
        }
    }

    private void launchApp(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed to start an activity from a receiver's context. If the package has no
        // launch entry, launchIntent is null and the exception is logged in onReceive.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }
}
