/*
 * Dialog button handler whose click closes the dialog that reports it, through the DialogInterface
 * passed to onClick.
 */
package unnamed;

import android.content.DialogInterface;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class ConfirmDismissListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;

    public ConfirmDismissListener(OpenVPNClient client) {
        this.client = client;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
