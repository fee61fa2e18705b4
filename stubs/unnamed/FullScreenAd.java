/* Stand-in for the Google Mobile Ads SDK's interstitial ad: loads when asked, show() reports opened then closed. */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FullScreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdEventCallback listener;
    private boolean loaded;

    public FullScreenAd(Context context) {
        // Nothing is shown on screen, so the context is not kept.
    }

    public void setUnitId(String unitId) {
        // No ads are served, so the unit id is not needed.
    }

    public void load(AdRequestData request) {
        loaded = true;
        // The listener is read when the message runs, so one set just after load is still told.
        handler.post(() -> {
            if (listener != null) {
                listener.showProgress();
            }
        });
    }

    public void setListener(AdEventCallback listener) {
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
