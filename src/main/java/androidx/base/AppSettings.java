/*
 * Builds a fresh live source on each call from the live_name, live_url and live_mode preferences,
 * defaulting to empty strings and mode 0.
 */
package androidx.base;

/**
 * The app settings.
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() { return instance; }

    /**
     * The saved live source.
     */
    public LiveSource getLiveSource() {
        AppPreferences store = AppPreferences.getInstance();
        return new LiveSource(store.get("live_name", ""), store.get("live_url", ""), store.get("live_mode", 0));
    }
}
