/* Stand-in for the Google Mobile Ads SDK's rewarded video ad: loads when asked, show() reports opened, started, rewarded, closed. */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String unitId, AdRequest request) {
        loaded = true;
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
        // Nothing is shown on screen, so the current activity is not needed.
    }

    public void resume(Context context) {
        // Nothing is shown on screen, so the current activity is not needed.
    }
}
