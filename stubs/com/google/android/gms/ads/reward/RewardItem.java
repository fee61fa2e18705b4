/* Stand-in for the Google Mobile Ads SDK's reward item: the app takes the reward without reading it. */
package com.google.android.gms.ads.reward;

public class RewardItem {
}
