package unnamed;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class PopupMenuAdListener extends AdListener {
    private final OpenVPNClient client;

    public PopupMenuAdListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onAdClosed() {
        // A shown ad is used up, so the next one is requested as soon as this one closes.
        OpenVPNClient.getPopupMenuAd(client).loadAd(new AdRequest.Builder().build());
    }
}
