/* Stand-in for the Google Mobile Ads SDK's ad listener: callers override the events they need. */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
