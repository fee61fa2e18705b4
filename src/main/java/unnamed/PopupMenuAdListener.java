package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class PopupMenuAdListener extends AdEventCallback {
    private final OpenVPNClient client;

    public PopupMenuAdListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onAdClosed() {
        // A shown ad is used up, so the next one is requested as soon as this one closes.
        OpenVPNClient.getPopupMenuAd(client).load(new AdRequestBuilder().build());
    }
}
