/*
 * Drives the password screen through its on-screen keys. With no saved password the first entry is
 * stored and marked set; success is toasted, LivePlayActivity opens and the screen finishes. With
 * a saved password a wrong entry clears the field and shows an error. Empty input is refused.
 * Delete, delete-all and back edit the field, and back on an empty field closes the screen.
 * Without a network it finishes at launch.
 */
package com.lordavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.base.AppPreferences;
import androidx.base.PlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private AuthActivity launch() {
        // The manifest's launch intent starts the activity as a launcher would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (AuthActivity) Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    /**
     * Clicks each key id in order, like a user pressing the buttons.
     */
    private static void type(AuthActivity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    private static String field(AuthActivity activity) {
        return ((EditText) activity.findViewById(R.id.input_password)).getText().toString();
    }

    private Intent opened(AuthActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstPasswordIsSavedAndOpensLivePlay() {
        AuthActivity activity = launch();
        // key_01, key_02 and key_00 type "120"; key_ok submits it.
        type(activity, R.id.key_01, R.id.key_02, R.id.key_00, R.id.key_ok);
        assertEquals("120", AppPreferences.getInstance().get("password", ""));
        assertTrue(PlayerConfig.getInstance().getPasswordSet() > 0);
        assertEquals(app.getString(R.string.auth_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LivePlayActivity.class.getName(), opened(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedPasswordMustMatch() {
        // Storing a password before launch makes the screen compare input instead of saving it.
        AppPreferences.getInstance().put("password_set", 1);
        AppPreferences.getInstance().put("password", "42");
        AuthActivity activity = launch();
        type(activity, R.id.key_04, R.id.key_03, R.id.key_ok);
        // The wrong entry "43" is cleared, so the retry starts from an empty field.
        assertEquals("", field(activity));
        assertEquals(app.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
        assertNull(opened(activity));
        type(activity, R.id.key_04, R.id.key_02, R.id.key_ok);
        assertEquals(LivePlayActivity.class.getName(), opened(activity).getComponent().getClassName());
    }

    @Test
    public void emptyInputIsRejected() {
        AuthActivity activity = launch();
        type(activity, R.id.key_ok);
        assertEquals(app.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
        // The rejected empty entry leaves password_set at 0.
        assertEquals(0, AppPreferences.getInstance().get("password_set", 0));
        assertNull(opened(activity));
    }

    @Test
    public void deleteKeysAndBackEditTheInput() {
        AuthActivity activity = launch();
        type(activity, R.id.key_07, R.id.key_08, R.id.key_09, R.id.key_del);
        assertEquals("78", field(activity));
        // Back with text removes one digit, like key_del, instead of closing.
        activity.onBackPressed();
        assertEquals("7", field(activity));
        type(activity, R.id.key_05, R.id.key_del_all);
        assertEquals("", field(activity));
        // key_del on an empty field does nothing and leaves the activity open.
        type(activity, R.id.key_del);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesAtOnceWithoutNetwork() {
        // No active network info makes the connectivity check report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(launch().isFinishing());
    }
}
