/* Stand-in for the Google Mobile Ads SDK's entry point: nothing to set up, no network. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        // Nothing to initialise: the stand-in ads need no account.
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
