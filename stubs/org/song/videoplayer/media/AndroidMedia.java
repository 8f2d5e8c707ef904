/*
 * Stand-in for the video player library's system-player decoder (see QSVideoView).
 */
package org.song.videoplayer.media;

public class AndroidMedia {
}
