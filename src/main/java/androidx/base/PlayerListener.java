/*
 * Receives playback events from a player view: info codes, completion, readiness.
 */
package androidx.base;

/**
 * Player-event listener.
 */
public interface PlayerListener {
    void onInfo(int what, int extra);

    void onCompletion();

    void onPrepared();
}
