package androidx.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network check for a context.
 */
public class NetworkState {
    private final Context context;

    private NetworkState(Context context) { this.context = context; }

    public static NetworkState of(Context context) { return new NetworkState(context); }

    /**
     * True while the device has a connected network.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
