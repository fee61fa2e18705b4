/*
 * Acts on the choice in a two-option radio group: online fetches the server list, and offline
 * opens the file picker to load servers from a file.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;

import fakenetvpn.com.xyruss.solution.R;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class ServerChoiceClickListener implements View.OnClickListener {
    private final OpenVPNClient client;
    private final RadioGroup radioGroup;
    private final AlertDialog dialog;

    public ServerChoiceClickListener(OpenVPNClient client, RadioGroup radioGroup, AlertDialog dialog) {
        this.client = client;
        this.radioGroup = radioGroup;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.online:
                OpenVPNClient.fetchServersFor(client);
                break;
            case R.id.offline:
                OpenVPNClient.openFilePickerFor(client);
                break;
        }
        // The dialog closes whatever was chosen, including when nothing is checked and
        // getCheckedRadioButtonId returns -1, which matches neither case.
        dialog.dismiss();
    }
}
