package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import renz.javacodez.vpn.activities.OpenVPNClient;

/**
 * Validates the profile fields and saves the server under the checked category. The dialog closes
 * only when a save happens.
 */
class SaveProfileClickListener implements View.OnClickListener {
    private final DialogShowListener owner;
    private final EditText nameField;
    private final EditText hostField;
    private final EditText portField;
    private final EditText protocolField;
    private final EditText cipherField;
    private final EditText authField;
    private final EditText compressField;
    private final EditText certField;
    private final RadioButton privateButton;
    private final AlertDialog dialog;
    private final RadioButton vipButton;
    private final RadioButton premiumButton;

    SaveProfileClickListener(DialogShowListener owner, EditText nameField, EditText hostField,
                             EditText portField, EditText protocolField, EditText cipherField, 
                             EditText authField, EditText compressField, EditText certField,
                             RadioButton privateButton, AlertDialog dialog, RadioButton vipButton, 
                             RadioButton premiumButton) {
        this.owner = owner;
        this.nameField = nameField;
        this.hostField = hostField;
        this.portField = portField;
        this.protocolField = protocolField;
        this.cipherField = cipherField;
        this.authField = authField;
        this.compressField = compressField;
        this.certField = certField;
        this.privateButton = privateButton;
        this.dialog = dialog;
        this.vipButton = vipButton;
        this.premiumButton = premiumButton;
    }

    @Override
    public void onClick(View view) {
        // Port, protocol, cipher, auth and compression are not checked and can be saved empty.
        String server_name, host, port, tcpudp, crypt, auth, compression, cert;

        server_name = nameField.getText().toString();
        host = hostField.getText().toString();
        port = portField.getText().toString();
        tcpudp = protocolField.getText().toString();
        crypt = cipherField.getText().toString();
        auth = authField.getText().toString();
        compression = compressField.getText().toString();
        cert = certField.getText().toString();

        // If name, host and certificate are all empty, one combined message is shown. Otherwise
        // only the first empty field in that order is reported.
        if (
            server_name.isEmpty() && host.isEmpty() && cert.isEmpty()) {
            Toast.makeText(DialogShowListener.getClient(owner), "Field cannot be Empty!", Toast.LENGTH_SHORT).show();
        }else
            if (server_name.isEmpty()) {
            Toast.makeText(DialogShowListener.getClient(owner), "Name cannot be Empty!", Toast.LENGTH_SHORT).show();
        }else
            if (host.isEmpty()) {
            Toast.makeText(DialogShowListener.getClient(owner), "Ip/Host cannot be Empty!", Toast.LENGTH_SHORT).show();
        }else
            if (cert.isEmpty()) {
            Toast.makeText(DialogShowListener.getClient(owner), "Client Certificate cannot be Empty!", Toast.LENGTH_SHORT).show();
        }else {
                // Category priority is private, then VIP, then premium; the first checked button
                // decides.
                boolean checked = privateButton.isChecked();
                if (checked) {
                    // "newCa" is removed before the server is added, the same way for every
                    // category.
                    OpenVPNClient.getPrefsEditor(DialogShowListener.getClient(owner)).remove("newCa").apply();
                    OpenVPNClient.addServerFor(DialogShowListener.getClient(owner), server_name, "PRIVATE", host, port, tcpudp, crypt, auth, compression, cert);
                    dialog.dismiss();
                }else {
                    boolean checked2 = vipButton.isChecked();
                    if (checked2) {
                        OpenVPNClient.getPrefsEditor(DialogShowListener.getClient(owner)).remove("newCa").apply();
                        OpenVPNClient.addServerFor(DialogShowListener.getClient(owner), server_name, "VIP", host, port, tcpudp, crypt, auth, compression, cert);
                        dialog.dismiss();
                    }else {
                        boolean checked3 = premiumButton.isChecked();
                        if (checked3) {
                            OpenVPNClient.getPrefsEditor(DialogShowListener.getClient(owner)).remove("newCa").apply();
                            OpenVPNClient.addServerFor(DialogShowListener.getClient(owner), server_name, "PREMIUM", host, port, tcpudp, crypt, auth, compression, cert);
                            dialog.dismiss();
                        }else {
                            // With no category checked, nothing is saved and the dialog stays
                            // open.
                            Toast.makeText(DialogShowListener.getClient(owner), "Please select category!",
                                           Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
    }
}
