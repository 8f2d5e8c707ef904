package androidx.base;

import java.io.File;

/**
 * Holds the download listener.
 */
public class Download {
    public interface Listener {
        /** The download failed. */
        void onFailure(String message);

        /** Percent done, 0-100. */
        void onProgress(int percent);

        /** The download is done. */
        void onFinish(File file);
    }
}
