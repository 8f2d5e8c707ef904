package androidx.base;

/**
 * The player and password settings.
 */
public class c11 {
    private static final c11 instance = new c11();

    public static c11 g() { return instance; }

    /** Aspect choice 0-4. */
    public int a() { return AppPreferences.getInstance().get("play_scale", 0); }

    /** Player type: 0 system player, 1 IJK software, 2 IJK hardware decoding. */
    public int c() { return AppPreferences.getInstance().get("play_type", 0); }

    /** The saved password. */
    public String e() { return AppPreferences.getInstance().get("password", ""); }

    /** Above zero once a password is saved. */
    public int f() { return AppPreferences.getInstance().get("password_set", 0); }

    public void n(String password) { AppPreferences.getInstance().put("password", password); }

    /** Records that a password is saved. */
    public void o() { AppPreferences.getInstance().put("password_set", 1); }
}
