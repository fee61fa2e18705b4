/* Stand-in for the Google Mobile Ads SDK's ad request builder. */
package unnamed;

public class AdRequestBuilder {
    public AdRequestData build() {
        return new AdRequestData();
    }
}
