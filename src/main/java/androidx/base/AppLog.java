package androidx.base;

import android.util.Log;

/**
 * The app's log, under one tag. A null message is logged as "null".
 */
public class AppLog {
    private static final String TAG = "TVAPP";

    public static void d(String message) { Log.d(TAG, String.valueOf(message)); }

    public static void e(String message) { Log.e(TAG, String.valueOf(message)); }
}
