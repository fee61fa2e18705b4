/* Stand-in for the Google Mobile Ads SDK's interstitial ad: loads when asked, show() reports opened then closed. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        // Nothing is shown on screen, so the context is not kept.
    }

    public void setAdUnitId(String unitId) {
        // No ads are served, so the unit id is not needed.
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // The listener is read when the message runs, so one set just after load is still told.
        handler.post(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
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
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
