/*
 * Streams an HTTP resource to a file on a task started through App.execute, reporting to a
 * Download.Listener from that task. A non-200 status or an I/O error goes to onFailure; progress
 * percentages follow the bytes as they arrive, a final 100 is sent, and then onFinish gets the
 * file.
 */
package androidx.base;

import com.lordavel.ui.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File downloads.
 */
public class Downloader {
    /**
     * Downloads url into dir/name in the background and returns at once. Without a name, the last
     * segment of the (final) URL's path names the file.
     */
    public static void download(String url, String dir, String name, Download.Listener listener) {
        App.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200 ends the download with "HTTP <code>" before any file
                // is opened.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    listener.onFailure("HTTP " + code);
                    return;
                }
                long total = connection.getContentLengthLong();
                // getURL() reflects redirects the connection followed, so a request to /get?id=1
                // that lands on /files/app.apk saves app.apk.
                File file = new File(dir, name != null ? name : new File(connection.getURL().getPath()).getName());
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int last = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Rounds down bytes so far over Content-Length, e.g. 4096 of 10000 gives
                        // 40; an unknown length of -1 keeps it at 0.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Reports only when the whole percent changes, not once per 8 KB read.
                        if (percent != last) {
                            listener.onProgress(percent);
                            last = percent;
                        }
                    }
                    // Ensures a 100 before onFinish, covering unknown lengths and bodies shorter
                    // than announced.
                    if (last != 100) {
                        listener.onProgress(100);
                    }
                }
                listener.onFinish(file);
            } catch (IOException e) {
                listener.onFailure(e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
