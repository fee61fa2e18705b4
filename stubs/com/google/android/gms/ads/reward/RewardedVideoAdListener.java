/* Stand-in for the Google Mobile Ads SDK's rewarded video listener. */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();
}
