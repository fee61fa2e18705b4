/*
 * Click handler that plays the client's rewarded video ad.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class RewardsClickListener implements View.OnClickListener {
    private final OpenVPNClient client;

    public RewardsClickListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(View view) {
        RewardedVideoAd video = OpenVPNClient.getRewardedVideoAd(client);
        // A missing video, or one that has not finished loading, makes the click do nothing.
        if (video != null && video.isLoaded()) {
            video.show();
        }
    }
}
