/*
 * When the delete confirmation's positive button is pressed, removes one named proxy from the
 * list, saves the list, and asks the client to refresh its profile view with the current
 * connection state.
 */
package unnamed;

import android.content.DialogInterface;

import net.openvpn.openvpn.ProxyList;

import renz.javacodez.vpn.activities.OpenVPNClient;

/**
 * Used for both buttons of the delete confirmation; only the positive one deletes.
 */
public class DeleteProxyListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;
    private final ProxyList list;
    private final String name;

    public DeleteProxyListener(OpenVPNClient client, ProxyList list, String name) {
        this.client = client;
        this.list = list;
        this.name = name;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            list.remove(name);
            // Saving right after the removal keeps the stored list in step with the in-memory one.
            list.save();
            OpenVPNClient.refreshProfileViewFor(client, client.isConnectedState(), 0x00010000, null);
        }
    }
}
