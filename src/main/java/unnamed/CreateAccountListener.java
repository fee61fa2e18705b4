/*
 * Dialog click handler that opens the client's account dialog; it ignores which button was
 * pressed, so every button opens it.
 */
package unnamed;

import android.content.DialogInterface;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class CreateAccountListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;

    public CreateAccountListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        client.showAccountDialog();
    }
}
