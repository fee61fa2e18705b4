/*
 * Reads the client's autostart state only when run, not when constructed, so a change made after
 * posting still decides whether the activity closes.
 */
package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class FinishIfStoppedRunnable implements Runnable {
    private final OpenVPNClient client;

    public FinishIfStoppedRunnable(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Any autostart state other than DISABLED finishes the activity.
        if (
            OpenVPNClient.getAutostartState(client) != AutostartState.DISABLED) {
                client.finish();
        }
    }
}
