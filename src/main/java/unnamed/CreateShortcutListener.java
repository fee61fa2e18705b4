/*
 * Builds a pinned launcher shortcut for one profile when the shortcut dialog's positive button is
 * pressed. The shortcut's id is the profile name, and its label is read from the dialog's text
 * field at the moment of the click.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.widget.EditText;

import fakenetvpn.com.xyruss.solution.R;

import renz.javacodez.vpn.activities.OpenVPNClient;

/**
 * Used for both buttons of the shortcut dialog; only the positive one creates the shortcut.
 */
public class CreateShortcutListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;
    private final String profileName;
    private final EditText nameField;

    public CreateShortcutListener(OpenVPNClient client, String profileName, EditText nameField) {
        this.client = client;
        this.profileName = profileName;
        this.nameField = nameField;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        // The launcher starts the client with the profile name, which its autostart picks up.
        Intent intent = new Intent(client, OpenVPNClient.class);
        // ACTION_MAIN aimed at the client class makes tapping the shortcut open the client screen,
        // with the profile name carried in the extra.
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("net.openvpn.openvpn.AUTOSTART_PROFILE_NAME", profileName);
        // The profile name serves as the shortcut id, so shortcuts for different profiles stay
        // distinct and a repeated request for one profile reuses the same id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(client, profileName)
                .setIntent(intent)
                .setShortLabel(nameField.getText().toString())
                .setIcon(IconCompat.createWithResource(client, R.drawable.connected))
                .build();
        // The boolean result, false when the launcher cannot pin shortcuts, is not checked, and
        // the null callback means no confirmation comes back.
        ShortcutManagerCompat.requestPinShortcut(client, shortcut, null);
    }
}
