package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class BannerAdListener extends AdEventCallback {
    private final OpenVPNClient client;

    public BannerAdListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onAdClosed() {
        // A shown ad is used up, so the next one is requested as soon as this one closes.
        OpenVPNClient.getBannerAd(client).load(new AdRequestBuilder().build());
    }
}
