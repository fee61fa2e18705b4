/* Stand-in for the Google Mobile Ads SDK's rewarded video ad: loads when asked, show() reports opened, started, rewarded, closed. */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideo {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean loaded;

    RewardVideo() {
    }

    public void setRewardListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load(String unitId, AdRequestData request) {
        loaded = true;
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardAdLoaded();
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
                listener.onRewardAdOpened();
                listener.onRewardVideoStarted();
                listener.onRewarded(new RewardItemData());
                listener.onRewardAdClosed();
            }
        });
    }

    public void refreshContext(Context context) {
        // Nothing is shown on screen, so the current activity is not needed.
    }
}
