package androidx.base;

import android.app.Application;

/**
 * The app's initialiser, run in the main process only.
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() { return instance; }

    /**
     * Sets up the app-wide stores.
     */
    public void init(Application app) {
        AppPreferences.init(app);
    }
}
