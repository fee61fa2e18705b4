/* Stand-in for the debug hook the AIDE IDE inserts into apps it builds: acts only when that IDE is installed. */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class AideHook {
    public static void install(Context context, String ideaPackage) {
        try {
            context.getPackageManager().getPackageInfo(ideaPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Logs each crash, then lets the previous handler deal with it as before.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e("AideHook", "Uncaught exception in " + thread.getName(), error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
