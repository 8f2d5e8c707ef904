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
        AppPreferences store = AppPreferences.getInstance();
        return new of(store.get("live_name", ""), store.get("live_url", ""), store.get("live_mode", 0));
    }
}
