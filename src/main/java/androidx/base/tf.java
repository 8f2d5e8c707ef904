package androidx.base;

/**
 * The app settings.
 */
public class tf {
    private static final tf instance = new tf();

    public static tf i() { return instance; }

    /**
     * The saved live source.
     */
    public of g() {
        h41 store = h41.c();
        return new of(store.b("live_name", ""), store.b("live_url", ""), store.b("live_mode", 0));
    }
}
