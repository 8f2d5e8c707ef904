package androidx.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preference store, over the app's default shared preferences.
 */
public class h41 {
    private static h41 instance;

    private final Context context;
    private final SharedPreferences preferences;

    private h41(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Makes the store once for the application and returns it.
     */
    public static synchronized h41 d(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new h41(application);
        }
        return instance;
    }

    /**
     * The store that d() made, or null before that.
     */
    public static h41 c() { return instance; }

    public int b(String key, int defaultValue) { return preferences.getInt(key, defaultValue); }

    public boolean b(String key, boolean defaultValue) { return preferences.getBoolean(key, defaultValue); }

    public String b(String key, String defaultValue) { return preferences.getString(key, defaultValue); }

    public void g(String key, int value) { preferences.edit().putInt(key, value).apply(); }

    public void g(String key, boolean value) { preferences.edit().putBoolean(key, value).apply(); }

    public void g(String key, String value) { preferences.edit().putString(key, value).apply(); }
}
