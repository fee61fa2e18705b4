/*
 * Timer task that, each time it fires, asks the client activity to fill the CA field from
 * preferences.
 */
package unnamed;

import android.widget.EditText;

import java.util.TimerTask;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class CaFillTimerTask extends TimerTask {
    private final OpenVPNClient client;
    private final EditText input;

    public CaFillTimerTask(OpenVPNClient client, EditText input) {
        this.client = client;
        this.input = input;
    }

    /**
     * Package-level accessor that lets CaFillRunnable reach the client's shared preferences.
     */
    static OpenVPNClient getClient(CaFillTimerTask instance) {
        return instance.client;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's thread, so the view update is posted to the
        // activity's UI thread.
        client.runOnUiThread(new CaFillRunnable(this, input));
    }
}
