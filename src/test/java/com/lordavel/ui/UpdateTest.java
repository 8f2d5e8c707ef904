/*
 * Robolectric tests of the app update flow, each run against a LocalServer that serves byte bodies
 * by path and is closed by try-with-resources. The version check started by AuthActivity should
 * open UpdateDialog only for another version, passing a DBUpdateInfo under "apkMessage". The
 * dialog's confirm button then downloads the file into FilePaths.getDownloadDir() with progress,
 * or offers to try again on failure. Once the install permission is allowed, it launches the
 * installer. The tests also cover auto download, an already downloaded file, and closing.
 */
package com.lordavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;

import androidx.base.AppPreferences;
import androidx.base.FilePaths;

import com.lordavel.upgrade.bean.DBUpdateInfo;
import com.lordavel.upgrade.view.UpdateDialog;
import com.lordavel.upgrade.view.UpdateProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * Every test version is "2.0"; apkUrl and name may be null, and the path stays unset unless a
     * test sets it.
     */
    private static DBUpdateInfo info(String apkUrl, String name) {
        DBUpdateInfo info = new DBUpdateInfo();
        info.setNew_version("2.0");
        info.setApk_url(apkUrl);
        info.setName(name);
        return info;
    }

    private UpdateDialog open(DBUpdateInfo info) {
        // "apkMessage" is the same extra the version check puts on the intent it starts.
        Intent intent = new Intent(app, UpdateDialog.class).putExtra("apkMessage", info);
        // setup() runs the dialog through create, start and resume, so its views can be found at
        // once.
        return Robolectric.buildActivity(UpdateDialog.class, intent).setup().get();
    }

    private static String confirmText(UpdateDialog dialog) {
        return ((Button) dialog.findViewById(R.id.confirm)).getText().toString();
    }

    /**
     * Waits for the check's request to reach the server, gives the response 300 ms to be handled
     * off the main thread, then idles the main looper so posted work runs; the result is null when
     * no activity was started.
     */
    private Intent startedFrom(AuthActivity activity, LocalServer server) throws Exception {
        server.nextRequest();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void checkOpensDialogOnlyForAnotherVersion() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // The test expects no dialog for this version, so "1.0" must match the running app.
            server.bodies.put("/same.json", "{\"new_version\":\"1.0\"}".getBytes());
            server.bodies.put("/new.json", ("{\"new_version\":\"2.0\",\"update_log\":\"修复\",\"size\":\"5M\","
                    + "\"apk_url\":\"" + server.url("/a.apk") + "\",\"name\":\"a.apk\",\"autoDown\":true}").getBytes());
            // With a.apk already in the download directory, the final assertion expects the check
            // to set the info's path to that directory.
            new File(FilePaths.getDownloadDir(), "a.apk").createNewFile();

            AppPreferences.getInstance().put("update_url", server.url("/same.json"));
            assertNull(startedFrom(Robolectric.buildActivity(AuthActivity.class).setup().get(), server));

            // A new AuthActivity is built because each one runs the check once on setup.
            AppPreferences.getInstance().put("update_url", server.url("/new.json"));
            Intent started = startedFrom(Robolectric.buildActivity(AuthActivity.class).setup().get(), server);
            assertEquals(UpdateDialog.class.getName(), started.getComponent().getClassName());
            DBUpdateInfo info = (DBUpdateInfo) started.getSerializableExtra("apkMessage");
            assertEquals("修复", info.getUpdate_log());
            assertEquals(server.url("/a.apk"), info.getApk_url());
            assertTrue(info.getAutoDown());
            assertEquals(FilePaths.getDownloadDir(), info.getPath());
        }
    }

    @Test
    public void confirmDownloadsThenInstallsOnceAllowed() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // 300000 zero bytes give the download several progress steps before it ends.
            server.bodies.put("/app.apk", new byte[300000]);
            UpdateDialog dialog = open(info(server.url("/app.apk"), "app.apk"));
            UpdateProgressBar bar = dialog.findViewById(R.id.np_progress);
            dialog.findViewById(R.id.confirm).performClick();

            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Main-thread tasks run one at a time so the bar's peak is sampled between updates and
            // a later change cannot hide it.
            int most = 0;
            // Up to 200 rounds of 50 ms, about 10 seconds, until the button reads install.
            for (int i = 0; i < 200 && !confirmText(dialog).equals(app.getString(R.string.install)); i++) {
                Thread.sleep(50);
                while (!looper.isIdle()) {
                    looper.runOneTask();
                    most = Math.max(most, bar.getProgress());
                }
            }
            assertEquals(100, most);
            assertEquals(app.getString(R.string.install), confirmText(dialog));

            // Installing from unknown sources is not yet allowed, so the dialog first asks for it
            // through the settings screen with request code 999.
            ShadowActivity.IntentForResult allow = shadowOf(dialog).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.intent.getAction());
            assertEquals(999, allow.requestCode);
            // Granting before delivering the result makes the dialog go on to the installer intent
            // checked below.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(dialog).receiveResult(allow.intent, Activity.RESULT_OK, null);
            Intent installer = shadowOf(dialog).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertEquals("content", installer.getData().getScheme());
            assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The whole body must be on disk, not just the part shown by the progress bar.
            assertEquals(300000, Files.size(new File(FilePaths.getDownloadDir(), "app.apk").toPath()));
        }
    }

    @Test
    public void downloadWithoutNameInstallsTheFileItGot() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.bodies.put("/unnamed.apk", new byte[10]);
            // With no name, the file is expected under the last segment of the URL path.
            UpdateDialog dialog = open(info(server.url("/unnamed.apk"), null));
            dialog.findViewById(R.id.confirm).performClick();
            LocalServer.awaitOnMain(() -> confirmText(dialog).equals(app.getString(R.string.install)));
            assertTrue(new File(FilePaths.getDownloadDir(), "unnamed.apk").isFile());
        }
    }

    @Test
    public void failedOrRefusedDownloadOffersTryAgain() throws Exception {
        try (LocalServer server = new LocalServer()) {
            UpdateDialog missing = open(info(server.url("/missing.apk"), "missing.apk"));
            missing.findViewById(R.id.confirm).performClick();
            LocalServer.awaitOnMain(() -> confirmText(missing).equals(app.getString(R.string.try_again)));

            // Takes the first dialog's request off the server, so the empty check below sees only
            // the second dialog.
            server.nextRequest();
            // "../evil.apk" would resolve outside the download directory, and it must be refused
            // before any request is made.
            UpdateDialog escaping = open(info(server.url("/missing.apk"), "../evil.apk"));
            escaping.findViewById(R.id.confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.try_again), confirmText(escaping));
            // Gives a background download time to reach the server before the test checks that
            // none did.
            Thread.sleep(200);
            assertTrue(server.requests.isEmpty());
        }
    }

    @Test
    public void autoDownStartsAtOnce() throws Exception {
        try (LocalServer server = new LocalServer()) {
            DBUpdateInfo info = info(server.url("/auto.apk"), "auto.apk");
            info.setAutoDown(true);
            open(info);
            // No click is made, so a request arriving here shows that autoDown alone started the
            // download.
            server.nextRequest();
        }
    }

    @Test
    public void downloadedFileOffersInstallAtOnce() {
        // The URL can be null because a file already in place needs no download.
        DBUpdateInfo info = info(null, "ready.apk");
        info.setPath(FilePaths.getDownloadDir());
        assertEquals(app.getString(R.string.install), confirmText(open(info)));
    }

    @Test
    public void cancelAndBackClose() {
        UpdateDialog cancelled = open(info(null, "x.apk"));
        cancelled.findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());
        UpdateDialog back = open(info(null, "x.apk"));
        // The back key must close the dialog the same way cancel does.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
    }
}
