/*
 * View click handler that opens the client's file picker through OpenVPNClient.openFilePickerFor
 * and does nothing else.
 */
package unnamed;

import android.view.View;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class ConnectClickListener implements View.OnClickListener {
    private final OpenVPNClient client;

    public ConnectClickListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(View view) {
        OpenVPNClient.openFilePickerFor(client);
    }
}
