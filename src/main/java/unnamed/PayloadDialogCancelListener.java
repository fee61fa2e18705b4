/*
 * Reacts to the payload dialog being cancelled by reading the saved custom payload preference and
 * unticking the client's custom payload checkbox when nothing is stored there.
 */
package unnamed;

import android.content.DialogInterface;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class PayloadDialogCancelListener implements DialogInterface.OnCancelListener {
    private final OpenVPNClient client;

    public PayloadDialogCancelListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Without a saved payload the custom payload option cannot stay on.
        if (OpenVPNClient.getSharedPrefs(client).getString("custom_payload_input", "").isEmpty()) {
            // When a payload is saved, the checkbox keeps whatever state it already has.
            OpenVPNClient.getCustomPayloadCheck(client).setChecked(false);
        }
    }
}
