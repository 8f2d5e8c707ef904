package androidx.base;

import android.util.Log;

/**
 * The app's log, under one tag. A null message is logged as "null".
 */
public class d9 {
    private static final String TAG = "TVAPP";

    public static void d(String message) { Log.d(TAG, String.valueOf(message)); }

    public static void b(String message) { Log.e(TAG, String.valueOf(message)); }
}
