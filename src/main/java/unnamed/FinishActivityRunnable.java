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
        // Finishes the activity unless the last state is PENDING_WARNING or DISABLED.
        if (OpenVPNClient.getLastState(client) != AutostartState.PENDING_WARNING
                &&
            OpenVPNClient.getLastState(client) != AutostartState.DISABLED) {
            activity.finish();
        }
        // Always resets to DISABLED afterwards, so a second run without a new state never finishes.
        OpenVPNClient.setLastState(client, AutostartState.DISABLED);
    }
}
