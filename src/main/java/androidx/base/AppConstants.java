package androidx.base;

/**
 * App-wide constants.
 */
public class AppConstants {
    /** Preference key: true lets the app's other processes exit; the main process writes false. */
    public static final String PROCESS_CAN_EXIT = "process_can_exit";
    /** User-Agent sent with a stream that gives none. */
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 9; TV) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/88.0 Safari/537.36";
}
