package androidx.base;

/**
 * A live source: its name, URL and display mode.
 */
public class LiveSource {
    /** Display mode that keeps the stream's own aspect ratio. */
    public static final int MODE_ORIGINAL_RATIO = 1;

    private final String name;
    private final String url;
    private final int mode;

    public LiveSource(String name, String url, int mode) {
        this.name = name;
        this.url = url;
        this.mode = mode;
    }

    /** The name. */
    public String getName() { return name; }

    /** The URL. */
    public String getUrl() { return url; }

    /** The display mode. */
    public int getMode() { return mode; }
}
