package androidx.base;

import android.os.Environment;

import com.lordavel.ui.App;

import java.io.File;

/**
 * File locations.
 */
public class FilePaths {
    /**
     * The download folder: the app's external files Download folder, made if missing.
     */
    public static String getDownloadDir() {
        File dir = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
