package unnamed;

import renz.javacodez.vpn.activities.OpenVPNClient;

public class SecondDialogAdListener extends AdEventCallback {
    private final OpenVPNClient client;

    public SecondDialogAdListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onAdClosed() {
        // A shown ad is used up, so the next one is requested as soon as this one closes.
        OpenVPNClient.getSecondDialogAd(client).load(new AdRequestBuilder().build());
    }
}
