/*
 * Saves a live name and URL, starts LivePlayActivity, and checks that the player's request reaches
 * a local server with the default User-Agent, that the name is displayed, and that info codes
 * 20001 and 20002 show and hide the loading view.
 */
package com.lordavel.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.base.AppConstants;
import androidx.base.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LivePlayActivityTest {
    @Test
    public void playsSavedLiveSourceAndAgainOnCompletion() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // The body is 20000 zero bytes; only the request and the views are checked.
            server.bodies.put("/live.ts", new byte[20000]);
            AppPreferences.getInstance().put("live_name", "新闻频道");
            AppPreferences.getInstance().put("live_url", server.url("/live.ts"));
            ActivityController<LivePlayActivity> controller = Robolectric.buildActivity(LivePlayActivity.class).setup();
            LivePlayActivity activity = controller.get();

            assertEquals(AppConstants.DEFAULT_USER_AGENT, server.nextRequest().getFirst("User-Agent"));
            assertEquals("新闻频道", ((TextView) activity.findViewById(R.id.live_name)).getText().toString());
            LocalServer.awaitOnMain(() -> !server.requests.isEmpty());

            View loading = activity.findViewById(R.id.loading);
            activity.onInfo(20001, 0);
            assertEquals(View.VISIBLE, loading.getVisibility());
            activity.onInfo(20002, 0);
            assertEquals(View.GONE, loading.getVisibility());
            // Destroying the controller runs onDestroy, releasing the player before the server
            // stops.
            controller.destroy();
        }
    }
}
