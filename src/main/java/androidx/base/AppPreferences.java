/*
 * Keeps one process-wide preference store bound to the application context over the default shared
 * preferences. init must run before getInstance returns a store, and the typed get and put
 * overloads read and write through it by key.
 */
package androidx.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preference store, over the app's default shared preferences.
 */
public class AppPreferences {
    private static AppPreferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Makes the store once for the application and returns it.
     */
    public static synchronized AppPreferences init(Context context) {
        // Reducing any context to its application context means the store never holds on to an
        // activity.
        Context application = context.getApplicationContext();
        // A second init with the same application returns the existing store; a different
        // application context replaces it, and the earlier instance is dropped.
        if (instance == null || instance.context != application) {
            instance = new AppPreferences(application);
        }
        return instance;
    }

    /**
     * The store that init() made, or null before that.
     */
    public static AppPreferences getInstance() { return instance; }

    public int get(String key, int defaultValue) { return preferences.getInt(key, defaultValue); }

    public boolean get(String key, boolean defaultValue) { return preferences.getBoolean(key, defaultValue); }

    public String get(String key, String defaultValue) { return preferences.getString(key, defaultValue); }

    /**
     * apply() updates memory at once and writes to disk in the background, so a following get sees
     * the value, but a process killed before the flush can lose it.
     */
    public void put(String key, int value) { preferences.edit().putInt(key, value).apply(); }

    public void put(String key, boolean value) { preferences.edit().putBoolean(key, value).apply(); }

    public void put(String key, String value) { preferences.edit().putString(key, value).apply(); }
}
