package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class StatusCheckTask implements Runnable {
    private final OpenVPNClient client;

    public StatusCheckTask(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Runs when a dynamic challenge expires; 0x00010000 forces the profile view to rebuild.
        OpenVPNClient.refreshProfileViewFor(client, client.isConnectedState(), 0x00010000, null);
    }
}
