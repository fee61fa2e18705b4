/*
 * Runs when the server form dialog is shown and wires the dialog's positive button to a
 * SaveProfileClickListener that gets all form fields and category buttons. The wiring must wait
 * until the dialog is shown, because AlertDialog.getButton returns null before the dialog has been
 * created.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class DialogShowListener implements DialogInterface.OnShowListener {
    private final OpenVPNClient client;
    /**
     * The dialog whose positive button is rewired, and which SaveProfileClickListener later
     * dismisses after a successful save.
     */
    private final AlertDialog dialog;
    private final EditText nameField;
    private final EditText hostField;
    private final EditText tcpPortField;
    private final EditText udpPortField;
    private final EditText sslPortField;
    private final EditText proxyHostField;
    private final EditText proxyPortField;
    private final EditText certField;
    /**
     * The category buttons; SaveProfileClickListener tests them in the order private, VIP,
     * premium.
     */
    private final RadioButton privateButton;
    private final RadioButton vipButton;
    private final RadioButton premiumButton;

    public DialogShowListener(OpenVPNClient client, AlertDialog dialog, EditText nameField, EditText hostField, EditText tcpPortField,
                              EditText udpPortField, EditText sslPortField, EditText proxyHostField, EditText proxyPortField, EditText certField,
                              RadioButton privateButton, RadioButton vipButton, RadioButton premiumButton) {
        this.client = client;
        this.dialog = dialog;
        this.nameField = nameField;
        this.hostField = hostField;
        this.tcpPortField = tcpPortField;
        this.udpPortField = udpPortField;
        this.sslPortField = sslPortField;
        this.proxyHostField = proxyHostField;
        this.proxyPortField = proxyPortField;
        this.certField = certField;
        this.privateButton = privateButton;
        this.vipButton = vipButton;
        this.premiumButton = premiumButton;
    }

    /**
     * Package accessor that lets SaveProfileClickListener reach the client for toasts, preferences
     * and addServerFor.
     */
    static OpenVPNClient getClient(DialogShowListener instance) {
        return instance.client;
    }

    /**
     * Fires on every show, and each show installs a fresh SaveProfileClickListener. That
     * constructor takes dialog between privateButton and vipButton, which differs from this
     * class's argument order.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Replaces the positive button handler so the dialog stays open on invalid input
        // From here on, only SaveProfileClickListener dismisses the dialog, and only after a
        // successful save.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SaveProfileClickListener(this, nameField, hostField, tcpPortField,
                                          udpPortField, sslPortField, proxyHostField, proxyPortField, certField, privateButton, dialog, vipButton, premiumButton));
    }
}
