/*
 * Dialog button handler that dismisses the dialog passed to onClick, so one instance can serve
 * buttons on different dialogs.
 */
package unnamed;

import android.content.DialogInterface;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class VpnClientDismissListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;

    public VpnClientDismissListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
