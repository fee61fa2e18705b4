/*
 * Reloads the interstitial and banner ads, shows the dialog from showConnectedDialogFor, and then
 * dismisses the progress dialog.
 */
package unnamed;

import com.google.android.gms.ads.AdRequest;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class CleanupRunnable implements Runnable {
    private final OpenVPNClient client;

    public CleanupRunnable(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        OpenVPNClient.loadInterstitialAdFor(client);
        // The banner request is skipped when there is no ad view or the activity is finishing.
        if (OpenVPNClient.getAdView(client) != null && !client.isFinishing()) {
            OpenVPNClient.getAdView(client).loadAd(new AdRequest.Builder().build());
        }
        OpenVPNClient.showConnectedDialogFor(client);
        // Dismissed last, after the connected dialog is already up.
        OpenVPNClient.getProgressDialog(client)
            .dismiss();
    }
}
