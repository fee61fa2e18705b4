/*
 * Holds the state a floating action button's behaviour shares: the button view, its shadow
 * delegate, an animator factory, elevation values, drawables, and which show or hide animation is
 * running. The two isOrWill queries combine the view's visibility with animState, so callers see
 * the end state while an animation is still running. HideAnimationListener sets animState back to
 * none when a fade-out ends. Subclasses supply the drawing, padding, tinting and the show and hide
 * animations.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Shared state of a floating button's behaviour; subclasses decide how elevation and visibility change. */
abstract class FloatingButtonBase {
    static final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    static final int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused, android.R.attr.state_enabled};
    static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    static final int[] EMPTY_STATE_SET = new int[0];

    // Values of animState.
    static final int ANIM_STATE_NONE = 0;
    static final int ANIM_STATE_HIDING = 1;
    static final int ANIM_STATE_SHOWING = 2;

    final VisibilityAwareButton view;
    final ShadowViewDelegate shadowViewDelegate;
    final AnimatorCompatCreator animatorCreator;
    // Fast out, slow in.
    Interpolator elevationInterpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    float elevation;
    float pressedTranslationZ;
    Drawable rippleDrawable;
    Drawable shapeDrawable;
    BorderDrawable borderDrawable;
    /**
     * Holds one of the ANIM_STATE values, so only one show or hide is tracked at a time.
     */
    int animState = ANIM_STATE_NONE;

    FloatingButtonBase(VisibilityAwareButton view, ShadowViewDelegate shadowViewDelegate, AnimatorCompatCreator animatorCreator) {
        this.view = view;
        this.shadowViewDelegate = shadowViewDelegate;
        this.animatorCreator = animatorCreator;
    }

    /** True while hiding, or when not visible and no show is running. */
    boolean isOrWillBeHidden() {
        // Example: a visible view with a hide running counts as hidden, and a visible view with
        // nothing running does not; a gone view counts as hidden unless a show is running.
        if (view.getVisibility() == View.VISIBLE) {
            return animState == ANIM_STATE_HIDING;
        }
        return animState != ANIM_STATE_SHOWING;
    }

    /** True while showing, or when visible and no hide is running. */
    boolean isOrWillBeShown() {
        if (view.getVisibility() != View.VISIBLE) {
            return animState == ANIM_STATE_SHOWING;
        }
        return animState != ANIM_STATE_HIDING;
    }

    /** Hands the padding the shadow needs to the shadow delegate. */
    final void updatePadding() {
        // The subclass fills the rect through getPadding, and the delegate applies those four
        // insets so the shadow has room around the button.
        Rect rect = new Rect();
        getPadding(rect);
        shadowViewDelegate.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    abstract float getElevation();

    abstract void setShadowSize(float shadowSize, float maxShadowSize);

    abstract void onCompatShadowChanged();

    abstract void setRippleColor(int rippleColor);

    abstract void setBackgroundTintList(ColorStateList tint);

    abstract void setBackgroundTintMode(PorterDuff.Mode mode);

    abstract void getPadding(Rect rect);

    abstract void hide(VisibilityListener listener, boolean fromUser);

    abstract void setState(int[] state);

    abstract void jumpDrawableToCurrentState();

    abstract void show(VisibilityListener listener, boolean fromUser);
}
