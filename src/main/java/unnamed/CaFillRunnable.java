/*
 * Fills the CA input with the stored "ca" preference on the UI thread, but only while the field is
 * empty, so text the user typed is never replaced.
 */
package unnamed;

import android.widget.EditText;

import renz.javacodez.vpn.activities.OpenVPNClient;

class CaFillRunnable implements Runnable {
    private final CaFillTimerTask task;
    private final EditText input;
    CaFillRunnable(CaFillTimerTask task, EditText input) {
        this.task = task;
        this.input = input;
    }
    @Override
    public void run() {
        if (input.getText().toString().isEmpty())
            input.setText(OpenVPNClient.getSharedPrefs(CaFillTimerTask.getClient(task)).getString("ca", ""));
    }
}
