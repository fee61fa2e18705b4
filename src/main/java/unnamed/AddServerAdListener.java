package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class AddServerAdListener extends AdEventCallback {
    private final OpenVPNClient client;

    public AddServerAdListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onAdClosed() {
        // A shown ad is used up, so the next one is requested as soon as this one closes.
        OpenVPNClient.getAddServerAd(client).load(new AdRequestBuilder().build());
    }
}
