/* Stand-in for the Google Mobile Ads SDK's entry point (MobileAds): nothing to set up, no network. */
package unnamed;

import android.content.Context;

public class AdsSdk {
    public static void initialize(Context context, String appId) {
        // Nothing to initialise: the stand-in ads need no account.
    }

    public static RewardVideo getRewardVideo(Context context) {
        return new RewardVideo();
    }
}
