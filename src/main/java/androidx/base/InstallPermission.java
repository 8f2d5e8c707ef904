package androidx.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

/**
 * The permission to install packages (Android O and later).
 */
public class InstallPermission {
    /**
     * When the app may not install packages, opens the settings screen that allows it, with
     * request code 999, and returns true.
     */
    public static boolean requestIfDenied(Activity activity, File file) {
        if (!isDenied(activity, file)) {
            return false;
        }
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())), 999);
        return true;
    }

    /**
     * True while installing packages is not allowed.
     */
    public static boolean isDenied(Activity activity, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !activity.getPackageManager().canRequestPackageInstalls();
    }
}
