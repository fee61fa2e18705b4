package unnamed;

import android.view.animation.Animation;

/** At the end of the fade-in, clears the show state and tells the listener. */
class ShowAnimationListener implements Animation.AnimationListener {
    private final FloatingButtonImpl impl;
    private final VisibilityListener listener;

    ShowAnimationListener(FloatingButtonImpl impl, VisibilityListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        impl.animState = FloatingButtonBase.ANIM_STATE_NONE;
        if (listener != null) {
            listener.onShown();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
