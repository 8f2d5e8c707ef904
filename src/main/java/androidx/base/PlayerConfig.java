package androidx.base;

/**
 * The player and password settings.
 */
public class PlayerConfig {
    private static final PlayerConfig instance = new PlayerConfig();

    public static PlayerConfig getInstance() { return instance; }

    /** Aspect choice 0-4. */
    public int getPlayScale() { return AppPreferences.getInstance().get("play_scale", 0); }

    /** Player type: 0 system player, 1 IJK software, 2 IJK hardware decoding. */
    public int getPlayType() { return AppPreferences.getInstance().get("play_type", 0); }

    /** The saved password. */
    public String getPassword() { return AppPreferences.getInstance().get("password", ""); }

    /** Above zero once a password is saved. */
    public int getPasswordSet() { return AppPreferences.getInstance().get("password_set", 0); }

    public void setPassword(String password) { AppPreferences.getInstance().put("password", password); }

    /** Records that a password is saved. */
    public void markPasswordSet() { AppPreferences.getInstance().put("password_set", 1); }
}
