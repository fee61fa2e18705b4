/*
 * Closes whichever dialog the click came from, using the DialogInterface argument instead of a
 * stored dialog reference.
 */
package unnamed;

import android.content.DialogInterface;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class DismissClickListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;

    public DismissClickListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
