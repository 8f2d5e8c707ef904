/*
 * Stand-in for the video player library's view, which can't be had here. It renders nothing: play()
 * reads the URL over HTTP(S) with the headers in the background and reports the player events on
 * the main thread: 14 as it starts connecting, 12 when the response opens, 15 when the first data
 * arrives, 16 when the stream ends; a URL it cannot open reports onStatus(STATE_ERROR).
 */
package org.song.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class QSVideoView extends FrameLayout {
    private static final int STATE_ERROR = 6;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayListener playListener;
    private String url;
    private Map<String, String> headers;
    private volatile Thread worker;
    private volatile HttpURLConnection connection;

    public QSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(int aspectRatio) {
    }

    public void setDecodeMedia(Class<?> decodeMedia) {
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setUp(String url, Map<String, String> headers, List<?> options) {
        this.url = url;
        this.headers = headers;
    }

    public void play() {
        release();
        Thread thread = new Thread(this::stream);
        worker = thread;
        thread.start();
    }

    public void release() {
        worker = null;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    private void stream() {
        Thread self = Thread.currentThread();
        report(self, () -> playListener.onEvent(14));
        try {
            HttpURLConnection open = (HttpURLConnection) new URL(url).openConnection();
            connection = open;
            for (Map.Entry<String, String> header : headers.entrySet()) {
                open.setRequestProperty(header.getKey(), header.getValue());
            }
            try (InputStream in = open.getInputStream()) {
                report(self, () -> playListener.onEvent(12));
                byte[] buffer = new byte[8192];
                boolean first = true;
                while (worker == self && in.read(buffer) != -1) {
                    if (first) {
                        report(self, () -> playListener.onEvent(15));
                        first = false;
                    }
                }
            }
            report(self, () -> playListener.onEvent(16));
        } catch (Exception e) {
            report(self, () -> playListener.onStatus(STATE_ERROR));
        }
    }

    /** Runs the report on the main thread unless this playback has been released since. */
    private void report(Thread self, Runnable event) {
        mainHandler.post(() -> {
            if (worker == self && playListener != null) {
                event.run();
            }
        });
    }
}
