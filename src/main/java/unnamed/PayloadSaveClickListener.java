/*
 * Saves the custom payload typed into the client's payload field, both into the TunnelConfig and
 * under the "custom_payload_input" preference, and then closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class PayloadSaveClickListener implements View.OnClickListener {
    private final OpenVPNClient client;
    private final AlertDialog dialog;
    private final TunnelConfig payloadHandler;

    public PayloadSaveClickListener(OpenVPNClient client, AlertDialog dialog, TunnelConfig payloadHandler) {
        this.client = client;
        this.dialog = dialog;
        this.payloadHandler = payloadHandler;
    }

    @Override
    public void onClick(View v) {
        String pay_input = OpenVPNClient.getCustomPayloadInput(client).getText().toString();
        // An empty payload is rejected with a toast, and dialog.show() keeps the dialog on screen
        // for another try. There is no trimming, so a payload of only spaces is accepted.
        if (pay_input.isEmpty()) {
            client.showToast("Payload is empty!");
            dialog.show();
        }
        else {
            payloadHandler.setPayload(pay_input);
            OpenVPNClient.getPrefsEditor(client).putString("custom_payload_input", pay_input).apply();
            dialog.dismiss();
        }
    }
}
