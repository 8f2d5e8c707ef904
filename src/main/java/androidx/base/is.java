package androidx.base;

import java.io.File;

/**
 * Holds the download listener.
 */
public class is {
    public interface a {
        /** The download failed. */
        void a(String message);

        /** Percent done, 0-100. */
        void b(int percent);

        /** The download is done. */
        void c(File file);
    }
}
