/*
 * Drives a floating action button's elevation, tint, ripple and show/hide animations on top of
 * FloatingButtonBase. The constructor registers one elevation animator per drawable state, and
 * setState and jumpDrawableToCurrentState forward to that StateAnimatorSet so that pressed or
 * focused states animate the shadow. The tint and ripple setters act only on drawables that
 * already exist. hide and show run 200 ms view animations guarded by the current animation state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class FloatingButtonImpl extends FloatingButtonBase {
    /**
     * Assigned outside this class. setShadowSize skips its work while this is null, but getPadding
     * reads it without a check, so it must be set before padding is requested.
     */
    ShadowDrawable shadowDrawable;
    private final StateAnimatorSet stateAnimator = new StateAnimatorSet();

    public FloatingButtonImpl(VisibilityAwareButton host, ShadowViewDelegate shadowGenerator, AnimatorCompatCreator logger) {
        super(host, shadowGenerator, logger);
        // Pressed and focused share the raise animation, plain enabled resets elevation, and the
        // empty set, which every state contains, is listed last with the disabled animation.
        stateAnimator.addState(PRESSED_ENABLED_STATE_SET, createAnimator(new ElevateToTranslationZAnimation(this)));
        stateAnimator.addState(FOCUSED_ENABLED_STATE_SET, createAnimator(new ElevateToTranslationZAnimation(this)));
        stateAnimator.addState(ENABLED_STATE_SET, createAnimator(new ResetElevationAnimation(this)));
        stateAnimator.addState(EMPTY_STATE_SET, createAnimator(new DisabledElevationAnimation(this)));
    }

    /**
     * Each state gets its own 100 ms animator that runs a 0 to 1 fraction. The listener must
     * implement both listener interfaces.
     */
    private AnimatorCompat createAnimator(ShadowAnimation listener) {
        AnimatorCompat elevationAnim = animatorCreator.createAnimator();
        elevationAnim.setInterpolator(elevationInterpolator);
        elevationAnim.setDuration(100L);
        elevationAnim.setListener(listener);
        elevationAnim.setUpdateListener(listener);
        elevationAnim.setFloatValues(0.0F, 1.0F);
        return elevationAnim;
    }

    // Ripple is shown for the focused and pressed states only
    private static ColorStateList createColorStateList(int rippleColor) {
        // Example: with rippleColor 0x40FFFFFF, a focused or pressed button gets that color, and
        // every other state falls through to the empty set and gets 0, which is fully transparent.
        int[][] states = new int[3][];
        int[] colors = new int[3];
        states[0] = FOCUSED_ENABLED_STATE_SET;
        colors[0] = rippleColor;
        states[1] = PRESSED_ENABLED_STATE_SET;
        colors[1] = rippleColor;
        states[2] = EMPTY_STATE_SET;
        colors[2] = 0;
        return new ColorStateList(states, colors);
    }

    @Override
    float getElevation() {
        return elevation;
    }

    @Override
    void setShadowSize(float f, float f2) {
        if (this.shadowDrawable != null) {
            // The maximum shadow size is the base size plus pressedTranslationZ, leaving room for
            // the raised pressed shadow. For example, f = 6 and pressedTranslationZ = 2 give sizes
            // 6 and 8.
            this.shadowDrawable.setShadowSize(f, this.pressedTranslationZ + f);
            // Recomputed after the size change so the view's padding follows the new shadow.
            updatePadding();
        }
    }

    @Override
    void onCompatShadowChanged() {
    }

    @Override
    void setRippleColor(int i) {
        if (this.rippleDrawable != null) {
            DrawableTinting.setTintList(this.rippleDrawable, createColorStateList(i));
        }
    }

    @Override
    void setBackgroundTintList(ColorStateList colorStateList) {
        // The shape and the border take the same tint list, and either drawable may be absent.
        if (this.shapeDrawable != null) {
            DrawableTinting.setTintList(this.shapeDrawable, colorStateList);
        }
        if (this.borderDrawable != null) {
            this.borderDrawable.setBorderTint(colorStateList);
        }
    }

    @Override
    void setBackgroundTintMode(PorterDuff.Mode mode) {
        if (this.shapeDrawable != null) {
            DrawableTinting.setTintMode(this.shapeDrawable, mode);
        }
    }

    @Override
    void getPadding(Rect rect) {
        this.shadowDrawable.getPadding(rect);
    }

    @Override
    void hide(VisibilityListener from, boolean fromUser) {
        // Nothing happens while isOrWillBeHidden is true. Otherwise animState is set to hiding
        // before the animation starts, and HideAnimationListener gets fromUser and the caller's
        // listener for the end of the animation.
        if (!isOrWillBeHidden()) {
            this.animState = ANIM_STATE_HIDING;
            Animation anim = AnimationUtils.loadAnimation(this.view.getContext(), DesignAnimations.design_fab_out);
            anim.setInterpolator(AnimationInterpolators.HIDE_INTERPOLATOR);
            anim.setDuration(200L);
            anim.setAnimationListener(new HideAnimationListener(this, fromUser, from));
            this.view.startAnimation(anim);
        }
    }

    @Override
    void setState(int[] iArr) {
        // Forwards the new drawable state so that the matching elevation animator runs.
        this.stateAnimator.setState(iArr);
    }

    @Override
    void jumpDrawableToCurrentState() {
        this.stateAnimator.jumpToCurrentState();
    }

    @Override
    void show(VisibilityListener nullableListener, boolean fromUser) {
        if (!isOrWillBeShown()) {
            this.animState = ANIM_STATE_SHOWING;
            // The view is made visible before the fade-in starts, since an animation on a hidden
            // view would not be seen.
            this.view.setVisibilityInternal(View.VISIBLE, fromUser);
            Animation anim = AnimationUtils.loadAnimation(this.view.getContext(), DesignAnimations.design_fab_in);
            anim.setDuration(200L);
            anim.setInterpolator(AnimationInterpolators.SHOW_INTERPOLATOR);
            anim.setAnimationListener(new ShowAnimationListener(this, nullableListener));
            this.view.startAnimation(anim);
        }
    }
}
