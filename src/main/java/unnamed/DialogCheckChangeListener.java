/*
 * Mirrors a checkbox's state into the boolean "key_dialog" preference.
 */
package unnamed;

import android.widget.CompoundButton;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class DialogCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final OpenVPNClient client;

    public DialogCheckChangeListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // commit writes synchronously, unlike the apply calls used elsewhere, so the value is
            // stored before this handler returns.
            OpenVPNClient.getPrefsEditor(client).putBoolean("key_dialog", true).commit();
        }
        else {
            OpenVPNClient.getPrefsEditor(client).putBoolean("key_dialog", false).commit();
        }
    }
}
