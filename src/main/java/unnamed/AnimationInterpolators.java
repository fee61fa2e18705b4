package unnamed;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Curves for the floating button's hide and show animations. */
final class AnimationInterpolators {
    // Fast out, linear in: speeds up as the button leaves.
    static final Interpolator HIDE_INTERPOLATOR = new PathInterpolator(0.4f, 0f, 1f, 1f);
    // Linear out, slow in: settles as the button arrives.
    static final Interpolator SHOW_INTERPOLATOR = new PathInterpolator(0f, 0f, 0.2f, 1f);

    private AnimationInterpolators() {
    }
}
