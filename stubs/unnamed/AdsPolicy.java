/* Stand-in for the ads consent check of the Google Mobile Ads SDK: ads are always allowed here. */
package unnamed;

import android.content.Context;

public class AdsPolicy {
    public static boolean isAllowed(Context context) {
        return true;
    }
}
