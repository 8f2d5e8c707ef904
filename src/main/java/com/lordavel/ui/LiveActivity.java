/*
 * Shows the saved live source's name and plays its URL in the video view, registering itself as
 * the player listener. Info 20001 shows the loading view, 20002 or preparation hides it,
 * completion replays the URL and destruction releases the player. init needs the content view
 * already set.
 */
package com.lordavel.ui;

import android.app.Activity;
import android.view.View;

import androidx.base.PlayerListener;

import com.lordavel.ui.view.MarqueeTextView;
import com.lordavel.ui.view.TVVideoView;

/**
 * Plays the saved live source in activity_play and shows a loading view while it buffers.
 */
public class LiveActivity extends Activity implements PlayerListener {
    private TVVideoView videoView;
    private View loadingView;

    /**
     * Binds activity_play, which the subclass has set as content view, and starts playing.
     */
    protected void init() {
        videoView = findViewById(R.id.video_view);
        loadingView = findViewById(R.id.loading);
        MarqueeTextView nameView = findViewById(R.id.live_name);
        nameView.setText(App.getSettings().getLiveSource().getName());
        videoView.setPlayerListener(this);
        play();
    }

    private void play() {
        // The URL is read again on each play, so a source saved meanwhile is used at the next
        // completion; no headers means the view sends the default User-Agent.
        videoView.playUrl(App.getSettings().getLiveSource().getUrl(), null);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == 20001) {
            loadingView.setVisibility(View.VISIBLE);
        } else if (what == 20002) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCompletion() {
        // Restarts the stream when it ends, so a live source that closes its connection resumes.
        play();
    }

    @Override
    public void onPrepared() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Guards destruction before init has bound the view.
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }
}
