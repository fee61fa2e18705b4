package unnamed;

import android.app.Activity;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class FinishActivityRunnable implements Runnable {
    private final OpenVPNClient client;
    private final Activity activity;

    public FinishActivityRunnable(OpenVPNClient client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Finishes the activity unless the last state is KEEP_OPEN or NONE.
        if (OpenVPNClient.getLastState(client) != ClientState.KEEP_OPEN
                &&
            OpenVPNClient.getLastState(client) != ClientState.NONE) {
            activity.finish();
        }
        // Always resets to NONE afterwards, so a second run without a new state never finishes.
        OpenVPNClient.setLastState(client, ClientState.NONE);
    }
}
