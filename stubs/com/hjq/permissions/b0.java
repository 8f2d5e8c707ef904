/*
 * Stand-in for the permission request library, which can't be had here. It asks nothing of the
 * user: each permission is checked with the activity and reported to the callback.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.base.op0;

import java.util.ArrayList;
import java.util.List;

public class b0 {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private b0(Activity activity) { this.activity = activity; }

    /** Starts a request for the activity. */
    public static b0 e(Activity activity) { return new b0(activity); }

    /** Adds a permission. */
    public b0 c(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Reports the granted permissions to callback.b and the denied ones to callback.a. */
    public void d(op0 callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            boolean isGranted = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            (isGranted ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            callback.b(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.a(denied, false);
        }
    }
}
