package androidx.base;

/**
 * Player-event listener.
 */
public interface rt0 {
    void onInfo(int what, int extra);

    void onCompletion();

    void onPrepared();
}
