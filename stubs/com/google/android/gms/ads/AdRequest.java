/* Stand-in for the Google Mobile Ads SDK's ad request and its builder: the request carries nothing, since no ads are fetched. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
