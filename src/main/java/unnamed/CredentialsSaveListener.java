/*
 * Dialog button handler that stores the text of the username and password fields in the client's
 * preferences under "username" and "password".
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class CredentialsSaveListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;
    private final EditText usernameField;
    private final EditText passwordField;

    public CredentialsSaveListener(OpenVPNClient client, EditText usernameField, EditText passwordField) {
        this.client = client;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Values are saved exactly as typed, with no trimming and no empty check, so an empty
        // field stores an empty string.
        OpenVPNClient.getPrefsEditor(client).putString("username", usernameField.getText().toString()).apply();
        OpenVPNClient.getPrefsEditor(client).putString("password", passwordField.getText().toString()).apply();
    }
}
