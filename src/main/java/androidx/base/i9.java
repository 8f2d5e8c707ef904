package androidx.base;

import android.app.Application;

/**
 * The app's initialiser, run in the main process only.
 */
public class i9 {
    private static final i9 instance = new i9();

    public static i9 c() { return instance; }

    /**
     * Sets up the app-wide stores.
     */
    public void e(Application app) {
        AppPreferences.init(app);
    }
}
