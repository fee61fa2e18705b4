package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import renz.javacodez.vpn.service.InjectorService;

/**
 * Checks the device's network every 5 seconds on the main looper. The check only matters while
 * the tunnel runs: losing the network then stops the VPN through the listener.
 */
public class HeartBeat implements Runnable {
    private static final long INTERVAL_MS = 5000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HeartBeatListener listener;

    public HeartBeat(Context context) {
        this.context = context;
    }

    public void setListener(HeartBeatListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.postDelayed(this, INTERVAL_MS);
    }

    @Override
    public void run() {
        if (InjectorService.isRunning && !isNetworkConnected()) {
            listener.onNetworkLost();
        }
        // Keeps ticking, since the tunnel may be started after this was set up.
        handler.postDelayed(this, INTERVAL_MS);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
