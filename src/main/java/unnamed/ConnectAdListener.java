package unnamed;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class ConnectAdListener extends AdListener {
    private final OpenVPNClient client;

    public ConnectAdListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onAdClosed() {
        // A shown ad is used up, so the next one is requested as soon as this one closes.
        OpenVPNClient.getConnectAd(client).loadAd(new AdRequest.Builder().build());
    }
}
