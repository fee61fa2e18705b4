/*
 * Dialog button handler that dismisses the AlertDialog given at construction rather than the
 * dialogInterface passed to onClick, so a button can close a different dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class DialogDismissClickListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;
    private final AlertDialog dialog;

    public DialogDismissClickListener(OpenVPNClient client, AlertDialog dialog) {
        this.client = client;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
    }
}
