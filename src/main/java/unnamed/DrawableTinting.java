/*
 * Static helpers that hand a tint colour list or blend mode straight to the drawable's own
 * platform tint methods.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/** Static tint helpers for drawables. */
final class DrawableTinting {
    private DrawableTinting() {
    }

    static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        drawable.setTintMode(mode);
    }
}
