/*
 * Wraps one ValueAnimator, passes the settings straight through, and reports the end and frame
 * callbacks with this wrapper instead of the Animator, so callers read getAnimatedFraction from
 * it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/** A ValueAnimator behind a small interface with single listeners. */
class AnimatorCompat {
    private final ValueAnimator animator = new ValueAnimator();

    void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    void setDuration(long duration) {
        animator.setDuration(duration);
    }

    void setListener(final AnimatorListenerCompat listener) {
        // Adds a listener rather than replacing one, so calling this twice leaves both registered.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(AnimatorCompat.this);
            }
        });
    }

    void setUpdateListener(final AnimatorUpdateListenerCompat listener) {
        animator.addUpdateListener(animation -> listener.onAnimationUpdate(AnimatorCompat.this));
    }

    void setFloatValues(float from, float to) {
        animator.setFloatValues(from, to);
    }

    void start() {
        animator.start();
    }

    void cancel() {
        animator.cancel();
    }

    /**
     * end jumps to the final value and then fires the end callback; cancel stops where it is, and
     * ValueAnimator still calls onAnimationEnd afterwards.
     */
    void end() {
        animator.end();
    }

    boolean isRunning() {
        return animator.isRunning();
    }

    float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }
}
