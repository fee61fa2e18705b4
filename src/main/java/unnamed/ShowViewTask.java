/*
 * Ad listener that makes the banner view visible once an ad has loaded, skipping this when there
 * is no ad view or the activity is finishing.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.AdListener;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class ShowViewTask extends AdListener {
    private final OpenVPNClient client;

    public ShowViewTask(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onAdLoaded() {
        if (OpenVPNClient.getAdView(client) != null && !this.client.isFinishing()) {
            OpenVPNClient.getAdView(client).setVisibility(View.VISIBLE);
        }
    }
}
