package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class StatusAdListener extends AdEventCallback {
    private final OpenVPNClient client;

    public StatusAdListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onAdClosed() {
        // A shown ad is used up, so the next one is requested as soon as this one closes.
        OpenVPNClient.getStatusAd(client).load(new AdRequestBuilder().build());
    }
}
