/*
 * Tests TVVideoView through a subclass whose overridden setters record the decoder class, aspect
 * ratio, player listener and media options chosen by playUrl. The cases cover headers from the URL
 * and from a map reaching a local server, and IJK over TCP for streaming schemes. They also cover
 * play_type choosing the decoder, play_scale setting the ratio unless the source keeps its own,
 * and player event codes becoming PlayerListener calls.
 */
package com.lordavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.base.AppConstants;
import androidx.base.AppPreferences;
import androidx.base.LiveSource;
import androidx.base.PlayerListener;

import com.lordavel.ui.view.TVVideoView;
import com.sun.net.httpserver.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.song.videoplayer.PlayListener;
import org.song.videoplayer.media.AndroidMedia;
import org.song.videoplayer.media.IjkMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TVVideoViewTest {
    /** Keeps what TVVideoView hands to the player. */
    static class Recording extends TVVideoView {
        Class<?> media;
        /**
         * -1 marks that setAspectRatio has not been called since the last reset.
         */
        int ratio = -1;
        List<?> options;
        PlayListener listener;

        Recording(Context context) { super(context); }

        @Override public void setDecodeMedia(Class<?> decodeMedia) { media = decodeMedia; super.setDecodeMedia(decodeMedia); }

        @Override public void setAspectRatio(int aspectRatio) { ratio = aspectRatio; super.setAspectRatio(aspectRatio); }

        @Override public void setPlayListener(PlayListener playListener) { listener = playListener; super.setPlayListener(playListener); }

        @Override public void setUp(String url, Map<String, String> headers, List<?> mediaOptions) {
            options = mediaOptions;
            super.setUp(url, headers, mediaOptions);
        }

        /**
         * Scans the options setUp received and returns the last value with the given name, or null
         * when none matches.
         */
        Object option(String name) {
            Object value = null;
            for (Object o : options) {
                if (((IjkMedia.Option) o).name.equals(name)) value = ((IjkMedia.Option) o).value;
            }
            return value;
        }
    }

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh view.
     */
    private final Recording view = new Recording(RuntimeEnvironment.getApplication());

    @Test
    public void urlAndGivenHeadersReachTheServer() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // After "@h@" headers are joined by "#h#" with "%h%" between name and value, here
            // X-Token=abc and Referer=home.
            view.playUrl(server.url("/s") + "@h@X-Token%h%abc#h#Referer%h%home", Map.of("User-Agent", "tv/1", "Cookie", "c=1"));
            Headers request = server.nextRequest();
            assertEquals("abc", request.getFirst("X-Token"));
            assertEquals("home", request.getFirst("Referer"));
            assertEquals("c=1", request.getFirst("Cookie").trim());
            assertEquals("tv/1", request.getFirst("User-Agent").trim());
            // The map's User-Agent also becomes an IJK option, while Cookie is sent only as a
            // request header.
            assertEquals("tv/1", view.option("User-Agent"));
            assertNull(view.option("Cookie"));
            view.release();
        }
    }

    @Test
    public void streamingSchemesUseIjkOverTcp() {
        for (String url : new String[]{"rtsp://h/1", "rtp://h/1", "rtmp://h/1"}) {
            view.playUrl(url, null);
            assertEquals(IjkMedia.class, view.media);
            assertEquals(AppConstants.DEFAULT_USER_AGENT, view.option("User-Agent"));
            // RTSP and RTP get rtsp_transport "tcp"; RTMP gets no transport option.
            assertEquals(url.startsWith("rtmp") ? null : "tcp", view.option("rtsp_transport"));
        }
        view.release();
    }

    @Test
    public void playerTypeChoosesDecoder() {
        // Each pair is play_type and expected mediacodec: 0 uses AndroidMedia with none, 1 IJK
        // with 0, 2 IJK with 1.
        int[][] cases = {{0, -1}, {1, 0}, {2, 1}};
        for (int[] c : cases) {
            AppPreferences.getInstance().put("play_type", c[0]);
            // The URL need not answer; only the chosen decoder and options are checked.
            view.playUrl("http://127.0.0.1:9/none", null);
            assertEquals(c[0] == 0 ? AndroidMedia.class : IjkMedia.class, view.media);
            assertEquals(c[1] < 0 ? null : c[1], view.option("mediacodec"));
        }
        view.release();
    }

    @Test
    public void aspectFollowsSettingUnlessSourceKeepsItsOwn() {
        // play_scale 0 to 4 give ratios 2, 3, 0, 4 and 5.
        int[] expected = {2, 3, 0, 4, 5};
        for (int scale = 0; scale < expected.length; scale++) {
            AppPreferences.getInstance().put("play_scale", scale);
            view.ratio = -1;
            view.playUrl("rtsp://h/1", null);
            assertEquals(expected[scale], view.ratio);
        }
        // With live_mode keeping the stream's own ratio, 0 is used even though play_scale is still
        // 4 from the loop.
        AppPreferences.getInstance().put("live_mode", LiveSource.MODE_ORIGINAL_RATIO);
        view.playUrl("rtsp://h/1", null);
        assertEquals(0, view.ratio);
        view.release();
    }

    @Test
    public void playerEventsReachTheListener() {
        List<String> seen = new ArrayList<>();
        view.setPlayerListener(new PlayerListener() {
            @Override public void onInfo(int what, int extra) { seen.add("info" + what); }
            @Override public void onCompletion() { seen.add("completion"); }
            @Override public void onPrepared() { seen.add("prepared"); }
        });
        view.playUrl("rtsp://h/1", null);
        // Releasing first shows the recorded PlayListener still forwards events.
        view.release();
        // Six codes give five calls in the order asserted below, so one code maps to no listener
        // call.
        for (int event : new int[]{14, 12, 15, 16, 18, 13}) {
            view.listener.onEvent(event);
        }
        assertEquals(List.of("info20001", "prepared", "info20002", "completion", "completion"), seen);
    }
}
