/*
 * Ends a fade-out: it clears the button's animation state, sets the button GONE while passing on
 * whether the user asked for it, and then tells the optional listener.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

/** At the end of the fade-out, hides the button and tells the listener. */
class HideAnimationListener implements Animation.AnimationListener {
    private final FloatingButtonImpl impl;
    private final boolean fromUser;
    private final VisibilityListener listener;

    HideAnimationListener(FloatingButtonImpl impl, boolean fromUser, VisibilityListener listener) {
        this.impl = impl;
        this.fromUser = fromUser;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reset first, so isOrWillBeHidden and isOrWillBeShown go by the view's real visibility
        // from here on rather than by a running hide.
        impl.animState = FloatingButtonBase.ANIM_STATE_NONE;
        impl.view.setVisibilityInternal(View.GONE, fromUser);
        if (listener != null) {
            listener.onHidden();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
