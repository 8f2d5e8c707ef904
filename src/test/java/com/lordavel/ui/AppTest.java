/*
 * Robolectric tests of the application class and the boot receiver. They check that startup leaves
 * the preference store ready with the process-exit flag written false, and that the app's crash
 * handler drops only a NullPointerException from SurfaceTexture.updateTexImage while passing
 * others to the earlier handler. They also check that the receiver opens AuthActivity with a new
 * task only when boot start is on, boot_time is 31 rather than 29 hours old and suppression is
 * off.
 */
package com.lordavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.base.AppConstants;
import androidx.base.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // Resets the static suppression flag that one test sets, so test order does not matter.
        MyBroadcastReceiver.suppressBoot = false;
    }

    @Test
    public void startsAsMainProcessWithStoresReady() {
        assertNotNull(AppPreferences.getInstance());
        // The default of true means this passes only if the main process actually wrote false.
        assertFalse(AppPreferences.getInstance().get(AppConstants.PROCESS_CAN_EXIT, true));
    }

    @Test
    public void crashHandlerOnlyLogsSurfaceTextureNullPointer() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // A recording handler becomes the previous default so the test sees what the app's handler
        // passes on.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            // Running onCreate again installs the app's handler over the recording one.
            app.onCreate();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            NullPointerException surface = new NullPointerException("released");
            surface.setStackTrace(new StackTraceElement[]{new StackTraceElement("android.graphics.SurfaceTexture", "updateTexImage", null, 1)});
            handler.uncaughtException(new Thread(), surface);
            assertTrue(handedOn.isEmpty());

            NullPointerException other = new NullPointerException("other");
            other.setStackTrace(new StackTraceElement[]{new StackTraceElement("android.view.View", "draw", null, 1)});
            IllegalStateException state = new IllegalStateException("x");
            // Same SurfaceTexture frame but another exception type, showing the match needs both
            // type and frame.
            state.setStackTrace(surface.getStackTrace());
            handler.uncaughtException(Thread.currentThread(), other);
            handler.uncaughtException(Thread.currentThread(), state);
            assertEquals(List.of(other, state), handedOn);
        } finally {
            // Restores the real handler so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    private Intent boot(boolean bootStart, int secondsAgo) {
        AppPreferences.getInstance().put("setting_BootStart", bootStart);
        // boot_time holds epoch seconds as an int; 31 * 3600 puts it 111600 seconds back.
        AppPreferences.getInstance().put("boot_time", (int) (System.currentTimeMillis() / 1000) - secondsAgo);
        new MyBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example")));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void receiverStartsLauncherAfterThirtyHours() {
        Intent started = boot(true, 31 * 3600);
        assertEquals(AuthActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // After starting the activity the receiver stores the current time as boot_time, checked
        // here within 5 seconds.
        assertTrue(System.currentTimeMillis() / 1000 - AppPreferences.getInstance().get("boot_time", 0) < 5);
    }

    @Test
    public void receiverStartsNothingWhenSuppressedOffOrRecent() {
        assertNull(boot(false, 31 * 3600));
        assertNull(boot(true, 29 * 3600));
        MyBroadcastReceiver.suppressBoot = true;
        assertNull(boot(true, 31 * 3600));
    }
}
