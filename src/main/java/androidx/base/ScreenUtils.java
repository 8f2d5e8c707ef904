package androidx.base;

import android.content.res.Resources;

/**
 * Screen size conversions.
 */
public class ScreenUtils {
    /**
     * A size in dp as pixels for this screen.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
