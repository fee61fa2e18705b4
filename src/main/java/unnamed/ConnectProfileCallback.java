package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

/**
 * Called back by OpenVPNClientBase.connectProfile once the profile is ready to start.
 */
public class ConnectProfileCallback {
    private final OpenVPNClient client;

    public ConnectProfileCallback(OpenVPNClient client) {
        this.client = client;
    }

    public void onReady(String extraOption) {
        OpenVPNClient.startConnectionFor(client, extraOption);
    }
}
