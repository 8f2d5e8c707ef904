/*
 * Stand-in for the video player library's listener (see QSVideoView).
 */
package org.song.videoplayer;

public interface PlayListener {
    void onMode(int mode);

    void onStatus(int status);

    void onEvent(int event, Integer... args);
}
