package unnamed;

import android.content.DialogInterface;

import java.io.IOException;

import org.json.JSONObject;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class UpdateConfirmListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;
    private final String version;
    private final JSONObject servers;

    public UpdateConfirmListener(OpenVPNClient client, String version, JSONObject servers) {
        this.client = client;
        this.version = version;
        this.servers = servers;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // The saved document replaces the bundled one; networks and profiles are rebuilt from it.
            client.saveServersJson(servers);
            new ConfigUpdateListener(client).onConfigUpdated(version);
        } catch (IOException e) {
            client.showToast("Update failed: " + e.getMessage());
        }
    }
}
