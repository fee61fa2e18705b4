package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class StatsRefreshTask implements Runnable {
    private final OpenVPNClient client;

    public StatsRefreshTask(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Updates the counters, then posts itself again for the next second.
        OpenVPNClient.updateStatsFor(client);
        OpenVPNClient.scheduleRefreshFor(client);
    }
}
