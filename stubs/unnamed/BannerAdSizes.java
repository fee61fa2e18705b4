/* Stand-in for the Google Mobile Ads SDK's banner sizes (in dp). */
package unnamed;

public class BannerAdSizes {
    public static final BannerAdSizes STANDARD = new BannerAdSizes(320, 50);

    public final int width;
    public final int height;

    private BannerAdSizes(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
