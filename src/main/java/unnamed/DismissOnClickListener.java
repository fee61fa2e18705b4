/*
 * View click handler that dismisses the AlertDialog given at construction, for views that are not
 * dialog buttons and so receive no DialogInterface.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class DismissOnClickListener implements View.OnClickListener {
    private final OpenVPNClient client;
    private final AlertDialog dialog;

    public DismissOnClickListener(OpenVPNClient client, AlertDialog dialog) {
        this.client = client;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
