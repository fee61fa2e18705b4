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

    /** Shows a newly installed servers document: networks, profiles (0x10000 forces the refresh) and version. */
    public void onConfigUpdated(String version) {
        client.reloadNetworks();
        client.rebuildServerConfigs();
        OpenVPNClient.refreshProfileViewFor(client, client.isConnectedState(), 0x00010000, null);
        OpenVPNClient.getConfigVersionView(client).setText(version);
    }
}
