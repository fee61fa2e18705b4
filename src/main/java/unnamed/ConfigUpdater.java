package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;

/**
 * Installs the servers document bundled with the app when it is newer than the saved one (after
 * an app update). Without a saved document the bundled one is already what loads.
 */
public class ConfigUpdater implements Runnable {
    private static final String TAG = "ConfigUpdater";
    private final OpenVPNClientBase activity;
    private ConfigUpdateListener listener;

    public ConfigUpdater(OpenVPNClientBase activity) {
        this.activity = activity;
    }

    public void setListener(ConfigUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * The caller sets the listener after this call, so the work is posted to run afterwards.
     */
    public void check() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        if (!new File(activity.getFilesDir(), OpenVPNClientBase.SERVERS_FILE).exists()) {
            return;
        }
        try {
            JSONObject bundled = new JSONObject(OpenVPNClientBase.readText(activity.getAssets().open(OpenVPNClientBase.SERVERS_FILE)));
            String version = bundled.getString("Version");
            if (listener.isNewer(version, activity.loadServersJson().getString("Version"))) {
                activity.saveServersJson(bundled);
                listener.onConfigUpdated(version);
            }
        } catch (Exception e) {
            Log.w(TAG, "Bundled servers check failed", e);
        }
    }
}
