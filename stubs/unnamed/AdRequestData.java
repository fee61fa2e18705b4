/* Stand-in for the Google Mobile Ads SDK's ad request: carries nothing, since no ads are fetched. */
package unnamed;

public class AdRequestData {
}
