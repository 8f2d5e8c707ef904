package androidx.base;

import android.content.res.Resources;

/**
 * Screen size conversions.
 */
public class ob {
    /**
     * A size in dp as pixels for this screen.
     */
    public static int d(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
