/*
 * Reads update_url and, when it is set, fetches that JSON on an App.execute task and copies its
 * fields into a DBUpdateInfo. If new_version is present and differs from the installed
 * versionName, it sets the download folder as the path when the named APK is already there, then
 * starts UpdateDialog on the main thread with the info under "apkMessage". Every failure is only
 * logged.
 */
package androidx.base;

import android.app.Activity;
import android.content.Intent;

import com.lordavel.ui.App;
import com.lordavel.upgrade.bean.DBUpdateInfo;
import com.lordavel.upgrade.view.UpdateDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The app's update check.
 */
public class UpdateChecker {
    private static final UpdateChecker instance = new UpdateChecker();

    public static UpdateChecker getInstance() { return instance; }

    /**
     * Fetches the update JSON at update_url in the background and opens UpdateDialog from the
     * activity when it announces another version. An empty update_url means no check.
     */
    public void check(Activity activity) {
        String url = AppPreferences.getInstance().get("update_url", "");
        if (url.isEmpty()) {
            return;
        }
        App.execute(() -> {
            try {
                JSONObject json = new JSONObject(read(url));
                DBUpdateInfo info = new DBUpdateInfo();
                info.setNew_version(json.optString("new_version", null));
                info.setUpdate_log(json.optString("update_log", null));
                info.setSize(json.optString("size", null));
                info.setApk_url(json.optString("apk_url", null));
                info.setName(json.optString("name", null));
                info.setAutoDown(json.optBoolean("autoDown", false));
                String current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                // Versions are compared as plain strings for equality, so "1.2" against an
                // installed "1.2.0" counts as new; a missing new_version stops here.
                if (info.getNew_version() == null || info.getNew_version().equals(current)) {
                    return;
                }
                String downloadDir = FilePaths.getDownloadDir();
                // The path is set only when a file with the JSON's name already exists in the
                // download folder.
                if (info.getName() != null && new File(downloadDir, info.getName()).isFile()) {
                    info.setPath(downloadDir);
                }
                Intent intent = new Intent(activity, UpdateDialog.class);
                intent.putExtra("apkMessage", info);
                // Starting the activity is posted to the main thread because this runs on the
                // background task.
                App.postToMain(() -> activity.startActivity(intent));
            } catch (Exception e) {
                // JSON, network and package lookup errors all end here, so none reaches the
                // caller.
                AppLog.e("update check failed: " + e.getMessage());
            }
        });
    }

    /**
     * Reads the whole body into memory and decodes it as UTF-8; try-with-resources closes the
     * stream even when reading fails.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }
}
