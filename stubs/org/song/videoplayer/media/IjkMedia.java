/*
 * Stand-in for the video player library's IJK (ffmpeg) decoder (see QSVideoView).
 */
package org.song.videoplayer.media;

public class IjkMedia {
    /** A decoder option: its category, name and value. */
    public static class Option {
        public final int category;
        public final String name;
        public final Object value;

        public Option(int category, String name, Object value) {
            this.category = category;
            this.name = name;
            this.value = value;
        }
    }
}
