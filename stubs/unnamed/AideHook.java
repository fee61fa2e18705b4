/* Stand-in for the debug hook the AIDE IDE inserts into apps it builds: it does nothing. */
package unnamed;

import android.content.Context;

public class AideHook {
    public static void install(Context context, String ideaPackage) {
    }
}
