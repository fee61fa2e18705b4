/*
 * Stops the client's VPN when the network check reports that the network is gone.
 */
package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class HeartBeatListener {
    private final OpenVPNClient client;

    public HeartBeatListener(OpenVPNClient client) {
        this.client = client;
    }

    public void onNetworkLost() {
        OpenVPNClient.stopVpnFor(client);
    }
}
