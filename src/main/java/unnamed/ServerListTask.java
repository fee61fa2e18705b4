package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

import renz.javacodez.vpn.activities.OpenVPNClient;

/**
 * Downloads the servers document. At start-up a newer one is installed silently; from the update
 * chooser the user is asked (or told that there is nothing new).
 */
public class ServerListTask extends AsyncTask<String, Void, JSONObject> {
    private static final String TAG = "ServerListTask";
    private static final int TIMEOUT_MS = 10000;
    private final OpenVPNClient client;
    // Set by doInBackground when the download or parse fails, read in onPostExecute.
    private Exception error;

    public ServerListTask(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        try {
            URLConnection connection = new URL(urls[0]).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            return new JSONObject(OpenVPNClientBase.readText(connection.getInputStream()));
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject servers) {
        // false: the silent check at start-up; true: the user asked from the update chooser.
        boolean fromChooser = OpenVPNClient.isFetchingServers(client);
        try {
            if (servers == null) {
                throw error;
            }
            String remoteVersion = servers.getString("Version");
            String localVersion = client.loadServersJson().getString("Version");
            boolean newer = OpenVPNClient.isNewerVersionFor(client, remoteVersion, localVersion);
            if (fromChooser) {
                if (newer) {
                    OpenVPNClient.showUpdateDialogFor(client, servers, remoteVersion, servers.optString("ChangedLog"));
                } else {
                    OpenVPNClient.showNoUpdateFor(client, remoteVersion);
                }
            } else if (newer) {
                client.saveServersJson(servers);
                new ConfigUpdateListener(client).onConfigUpdated(remoteVersion);
            }
        } catch (Exception e) {
            if (fromChooser) {
                client.showToast("Update failed: " + e.getMessage());
            } else {
                Log.w(TAG, "Server list check failed", e);
            }
        }
    }
}
