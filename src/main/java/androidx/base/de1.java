package androidx.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network check for a context.
 */
public class de1 {
    private final Context context;

    private de1(Context context) { this.context = context; }

    public static de1 g(Context context) { return new de1(context); }

    /**
     * True while the device has a connected network.
     */
    public boolean j() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
