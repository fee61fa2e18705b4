/*
 * Validates the server form when its positive button is pressed and, on success, adds the server
 * through OpenVPNClient.addServerFor and closes the dialog. Name, host and certificate are
 * required, and a category must be chosen from three radio buttons. Every failure shows a toast
 * and leaves the dialog open, because this listener replaces the dialog's default button handling.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import renz.javacodez.vpn.activities.OpenVPNClient;

class SaveProfileClickListener implements View.OnClickListener {
    /**
     * Used only through DialogShowListener.getClient, which supplies the context for toasts,
     * preferences and addServerFor.
     */
    private final DialogShowListener owner;
    private final EditText nameField;
    private final EditText hostField;
    private final EditText tcpPortField;
    private final EditText udpPortField;
    private final EditText sslPortField;
    private final EditText proxyHostField;
    private final EditText proxyPortField;
    private final EditText certField;
    private final RadioButton privateButton;
    private final AlertDialog dialog;
    private final RadioButton vipButton;
    private final RadioButton premiumButton;

    SaveProfileClickListener(DialogShowListener owner, EditText nameField, EditText hostField,
                             EditText tcpPortField, EditText udpPortField, EditText sslPortField, 
                             EditText proxyHostField, EditText proxyPortField, EditText certField,
                             RadioButton privateButton, AlertDialog dialog, RadioButton vipButton, 
                             RadioButton premiumButton) {
        this.owner = owner;
        this.nameField = nameField;
        this.hostField = hostField;
        this.tcpPortField = tcpPortField;
        this.udpPortField = udpPortField;
        this.sslPortField = sslPortField;
        this.proxyHostField = proxyHostField;
        this.proxyPortField = proxyPortField;
        this.certField = certField;
        this.privateButton = privateButton;
        this.dialog = dialog;
        this.vipButton = vipButton;
        this.premiumButton = premiumButton;
    }

    @Override
    public void onClick(View view) {
        // The TCP, UDP and SSL ports and the proxy host and port are not checked and can be saved
        // empty.
        String server_name, host, tcpPort, udpPort, sslPort, proxyHost, proxyPort, cert;

        // All fields are read as raw text without trimming, so a name made only of spaces passes
        // the empty check.
        server_name = nameField.getText().toString();
        host = hostField.getText().toString();
        tcpPort = tcpPortField.getText().toString();
        udpPort = udpPortField.getText().toString();
        sslPort = sslPortField.getText().toString();
        proxyHost = proxyHostField.getText().toString();
        proxyPort = proxyPortField.getText().toString();
        cert = certField.getText().toString();

        // When all three required fields are empty, one combined message is shown. Otherwise the
        // first empty field, in the order name, host, certificate, gets its own message. For
        // example, a filled name with host and certificate empty shows only the host message.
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
                // The first checked button, in the order private, VIP, premium, gives the category
                // string passed to addServerFor.
                if (privateButton.isChecked()) {
                    // "newCa" is removed only after validation passes and a category is chosen,
                    // just before the server is added.
                    OpenVPNClient.getPrefsEditor(DialogShowListener.getClient(owner)).remove("newCa").apply();
                    OpenVPNClient.addServerFor(DialogShowListener.getClient(owner), server_name, "PRIVATE", host, tcpPort, udpPort, sslPort, proxyHost, proxyPort, cert);
                    dialog.dismiss();
                }else {
                    if (vipButton.isChecked()) {
                        OpenVPNClient.getPrefsEditor(DialogShowListener.getClient(owner)).remove("newCa").apply();
                        OpenVPNClient.addServerFor(DialogShowListener.getClient(owner), server_name, "VIP", host, tcpPort, udpPort, sslPort, proxyHost, proxyPort, cert);
                        dialog.dismiss();
                    }else {
                        if (premiumButton.isChecked()) {
                            OpenVPNClient.getPrefsEditor(DialogShowListener.getClient(owner)).remove("newCa").apply();
                            OpenVPNClient.addServerFor(DialogShowListener.getClient(owner), server_name, "PREMIUM", host, tcpPort, udpPort, sslPort, proxyHost, proxyPort, cert);
                            dialog.dismiss();
                        }else {
                            // When no category is checked, the dialog stays open and "newCa" is
                            // left as it was.
                            Toast.makeText(DialogShowListener.getClient(owner), "Please select category!",
                                           Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
    }
}
