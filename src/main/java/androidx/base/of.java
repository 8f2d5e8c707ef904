package androidx.base;

/**
 * A live source: its name, URL and display mode.
 */
public class of {
    /** Display mode that keeps the stream's own aspect ratio. */
    public static final int i = 1;

    private final String name;
    private final String url;
    private final int mode;

    public of(String name, String url, int mode) {
        this.name = name;
        this.url = url;
        this.mode = mode;
    }

    /** The name. */
    public String a() { return name; }

    /** The URL. */
    public String b() { return url; }

    /** The display mode. */
    public int g() { return mode; }
}
