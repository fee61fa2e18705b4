/*
 * Dismisses the given account prompt dialog when it runs, and only if the dialog is still showing,
 * so it can be scheduled to close the prompt later.
 */
package unnamed;

import android.app.AlertDialog;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class AccountPromptTimeout implements Runnable {
    private final OpenVPNClient client;
    private final AlertDialog dialog;

    public AccountPromptTimeout(OpenVPNClient client, AlertDialog dialog) {
        this.client = client;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The user may have closed the prompt already.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
