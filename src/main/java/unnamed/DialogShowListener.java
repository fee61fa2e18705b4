package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import renz.javacodez.vpn.activities.OpenVPNClient;

/**
 * Installs the save handler once the dialog is shown, because getButton returns null before the
 * dialog is created.
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
    private final OpenVPNClient client;
    private final AlertDialog dialog;
    private final EditText nameField;
    private final EditText hostField;
    private final EditText portField;
    private final EditText protocolField;
    private final EditText cipherField;
    private final EditText authField;
    private final EditText compressField;
    private final EditText certField;
    private final RadioButton privateButton;
    private final RadioButton vipButton;
    private final RadioButton premiumButton;

    public DialogShowListener(OpenVPNClient client, AlertDialog dialog, EditText nameField, EditText hostField, EditText portField,
                              EditText protocolField, EditText cipherField, EditText authField, EditText compressField, EditText certField,
                              RadioButton privateButton, RadioButton vipButton, RadioButton premiumButton) {
        this.client = client;
        this.dialog = dialog;
        this.nameField = nameField;
        this.hostField = hostField;
        this.portField = portField;
        this.protocolField = protocolField;
        this.cipherField = cipherField;
        this.authField = authField;
        this.compressField = compressField;
        this.certField = certField;
        this.privateButton = privateButton;
        this.vipButton = vipButton;
        this.premiumButton = premiumButton;
    }

    /**
     * Lets SaveProfileClickListener reach the client for toasts and preference access.
     */
    static OpenVPNClient getClient(DialogShowListener instance) {
        return instance.client;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Replaces the positive button handler so the dialog stays open on invalid input
        Button button = dialog.getButton(-1);
        // -1 is BUTTON_POSITIVE. From here on, only SaveProfileClickListener dismisses the dialog,
        // and only after a successful save.
        button.setOnClickListener(new SaveProfileClickListener(this, nameField, hostField, portField,
                                          protocolField, cipherField, authField, compressField, certField, privateButton, dialog, vipButton, premiumButton));
    }
}
