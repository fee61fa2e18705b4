/*
 * Dialog button handler that does nothing itself; a standard AlertDialog button still closes the
 * dialog after the click.
 */
package unnamed;

import android.content.DialogInterface;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;

    public NoOpClickListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
