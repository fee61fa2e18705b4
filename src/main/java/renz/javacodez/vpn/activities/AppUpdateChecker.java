package renz.javacodez.vpn.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

/**
 * Compares the installed versionName with the "AppVersion" that the loaded servers document
 * announces, and tells the user only when a newer app exists.
 */
public class AppUpdateChecker {
    private static final String TAG = "AppUpdateChecker";
    private final Activity activity;

    public AppUpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void checkForUpdates(boolean silentWhenCurrent) {
        try {
            // The checker is only used by the client, whose version comparison it reuses.
            OpenVPNClient client = (OpenVPNClient) activity;
            String latest = client.loadServersJson().getString("AppVersion");
            String installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            if (OpenVPNClient.isNewerVersionFor(client, latest, installed)) {
                new AlertDialog.Builder(activity)
                        .setTitle("App update available")
                        .setMessage("Version " + latest + " of the app is available (installed: " + installed + ").")
                        .setPositiveButton("Ok", null)
                        .show();
            } else if (!silentWhenCurrent) {
                Toast.makeText(activity, "App is up to date", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.w(TAG, "App update check failed", e);
        }
    }
}
