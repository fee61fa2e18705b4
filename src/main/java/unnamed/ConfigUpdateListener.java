package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class ConfigUpdateListener {
    private final OpenVPNClient client;

    public ConfigUpdateListener(OpenVPNClient client) {
        this.client = client;
    }

    /**
     * The version comparison is the client's, so ConfigUpdater asks through its listener.
     */
    public boolean isNewer(String bundledVersion, String savedVersion) {
        return OpenVPNClient.isNewerVersionFor(client, bundledVersion, savedVersion);
    }

    public void onConfigUpdated(String version) {
        client.reloadNetworks();
        client.rebuildServerConfigs();
        OpenVPNClient.getConfigVersionView(client).setText(version);
    }
}
