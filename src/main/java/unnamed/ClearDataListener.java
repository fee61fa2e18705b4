/*
 * Dialog button handler that wipes the app's user data, choosing the method by platform level.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class ClearDataListener implements DialogInterface.OnClickListener {
    private final OpenVPNClient client;

    public ClearDataListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // KitKat and later provide ActivityManager.clearApplicationUserData. Older versions
            // fall back to running the pm clear shell command with this app's package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((ActivityManager)client.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
            } else {
                String string2 = client.getApplicationContext().getPackageName();
                Runtime.getRuntime().exec(new StringBuffer().append("pm clear ").append(string2).toString());
            }
        } catch (Exception exception) {
            // Any failure, such as the shell command not starting, is only printed to the stack
            // trace, and the user sees no message.
            exception.printStackTrace();
        }
    }
}
