/*
 * Opens a new SelectionDialog bound to the client activity and then also shows the given
 * AlertDialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class ShowDialogClickListener implements View.OnClickListener {
    private final OpenVPNClient client;
    private final AlertDialog dialog;

    public ShowDialogClickListener(OpenVPNClient client, AlertDialog dialog) {
        this.client = client;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View MyDialog) {
        // Both dialogs share one try block, so if the SelectionDialog fails, the AlertDialog is
        // not shown and a toast shows the exception message.
        try {
            SelectionDialog select = new SelectionDialog(client);
            select.setActivity(client);
            select.show();
            dialog.show();
        } catch (Exception e) {
            client.showToast(e.getMessage());
        }
    }
}
