package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import renz.javacodez.vpn.activities.OpenVPNClient;

/**
 * Used for both buttons of the rename dialog; only the positive one renames.
 */
public class RenameProfileListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;
    private final String profileName;
    private final EditText nameField;

    public RenameProfileListener(OpenVPNClient client, String profileName, EditText nameField) {
        this.client = client;
        this.profileName = profileName;
        this.nameField = nameField;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            String newName = nameField.getText().toString();
            client.renameProfile(profileName, newName);
            // The new name is passed as the override so the spinner selects the renamed profile.
            OpenVPNClient.refreshProfileViewFor(client, client.isConnectedState(), 0x00010000, newName);
        }
    }
}
