/* Stand-in for the Google Mobile Ads SDK's rewarded video listener. */
package unnamed;

public interface RewardVideoListener {
    void onRewardAdFailedToLoad(int errorCode);

    void onRewarded(RewardItemData reward);

    void onRewardAdLoaded();

    void onRewardAdOpened();

    void onRewardVideoStarted();

    void onRewardAdClosed();

    void onRewardAdLeftApplication();
}
