package androidx.base;

/**
 * The player and password settings.
 */
public class c11 {
    private static final c11 instance = new c11();

    public static c11 g() { return instance; }

    /** Aspect choice 0-4. */
    public int a() { return h41.c().b("play_scale", 0); }

    /** Player type: 0 system player, 1 IJK software, 2 IJK hardware decoding. */
    public int c() { return h41.c().b("play_type", 0); }

    /** The saved password. */
    public String e() { return h41.c().b("password", ""); }

    /** Above zero once a password is saved. */
    public int f() { return h41.c().b("password_set", 0); }

    public void n(String password) { h41.c().g("password", password); }

    /** Records that a password is saved. */
    public void o() { h41.c().g("password_set", 1); }
}
