/*
 * Handles the main popup menu: each item id opens a dialog, an activity or a chooser, and several
 * items then show a preloaded ad if one is ready. Every click returns true, so the menu treats
 * each item, known or not, as handled.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import fakenetvpn.com.xyruss.solution.R;

import org.json.JSONException;

import renz.javacodez.vpn.activities.ActivityHelps;
import renz.javacodez.vpn.activities.LogActivity;
import renz.javacodez.vpn.activities.OpenVPNClient;
import renz.javacodez.vpn.activities.OpenVPNPrefs;

public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private final OpenVPNClient client;
    public MenuItemClickListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.account: {
                client.showAccountDialog();
                // The ad is shown only when it exists and has finished loading; otherwise the item
                // works without an ad.
                if (OpenVPNClient.getProfileAd(client) != null && OpenVPNClient.getProfileAd(client).isLoaded())
                    OpenVPNClient.getProfileAd(client).show();
                break;
            }
            case R.id.show_log: {
                client.startActivity(new Intent(client, LogActivity.class));
                break;
            }
            case R.id.preferences: {
                // Started for a result with request code 0, so the outcome comes back to the
                // client's onActivityResult.
                client.startActivityForResult(new Intent(client, OpenVPNPrefs.class), 0);
                break;
            }
            case R.id.menu_clear_data: {
                OpenVPNClient.showClearDataFor(client);
                break;
            }
            case R.id.menu_update: {
                client.showUpdateChooser();
                if (OpenVPNClient.getStatusAd(client) != null && OpenVPNClient.getStatusAd(client).isLoaded())
                    OpenVPNClient.getStatusAd(client).show();
                break;
            }
            case R.id.change_log: {
                // The text comes from the app config's ChangedLog key. If that lookup throws
                // JSONException, it is swallowed and no dialog appears, but the ad step below
                // still runs.
                try {
                    new AlertDialog.Builder(client)
                            .setTitle("Changed Log")
                            .setMessage(client.getAppConfig().getString("ChangedLog"))
                            .show();
                } catch (JSONException ignored) {
                }
                if (OpenVPNClient.getDialogAd2(client) != null && OpenVPNClient.getDialogAd2(client).isLoaded())
                    OpenVPNClient.getDialogAd2(client).show();
                break;
            }
            case R.id.report: {
                // Starts empty so that the subject still builds, ending in a space, if the version
                // lookup fails.
                String _ver = "";
                try {
                    _ver = client.getPackageManager().getPackageInfo(client.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message/rfc822 type steers the chooser toward email apps, with the recipient
                // prefilled and a subject built from the app name and version.
                Intent email = new Intent("android.intent.action.SEND");
                email.setType("message/rfc822");
                email.putExtra("android.intent.extra.EMAIL", new String[]{"bugreport@vpnapp.example"});
                email.putExtra("android.intent.extra.SUBJECT", "Bug Report " + client.getString(R.string.app_name) + " " + _ver);
                client.startActivity(Intent.createChooser(email, "Select Email App to Send BugReport"));
                if (OpenVPNClient.getSecondDialogAd(client) != null && OpenVPNClient.getSecondDialogAd(client).isLoaded())
                    OpenVPNClient.getSecondDialogAd(client).show();
                break;
            }
            case R.id.menu_help: {
                client.startActivity(new Intent(client, ActivityHelps.class));
                break;
            }
        }
        return true;
    }
}
