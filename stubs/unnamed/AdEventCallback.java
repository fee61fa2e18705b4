/* Stand-in for the Google Mobile Ads SDK's ad listener: callers override the events they need. */
package unnamed;

public abstract class AdEventCallback {
    /** The ad has loaded. */
    public void showProgress() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
