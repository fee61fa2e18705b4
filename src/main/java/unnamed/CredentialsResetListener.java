/*
 * Dialog button handler that restores the stored username and password to the client's default
 * values.
 */
package unnamed;

import android.content.DialogInterface;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class CredentialsResetListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;

    public CredentialsResetListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Each key is written and applied on its own, so the two values are saved in separate
        // writes.
        OpenVPNClient.getPrefsEditor(client).putString("username", OpenVPNClient.getDefaultUsername()).apply();
        OpenVPNClient.getPrefsEditor(client).putString("password", OpenVPNClient.getDefaultPassword()).apply();
    }
}
