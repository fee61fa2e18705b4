package unnamed;

/** Animates the shadow size from its current value to a target the subclass computes. */
abstract class ShadowAnimation implements AnimatorListenerCompat, AnimatorUpdateListenerCompat {
    final FloatingButtonImpl impl;
    private boolean validValues;
    private float shadowSizeStart;
    private float shadowSizeEnd;

    ShadowAnimation(FloatingButtonImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onAnimationUpdate(AnimatorCompat animator) {
        // Start and end are taken on the first frame, so a cancelled animation continues from where it stopped.
        if (!validValues) {
            shadowSizeStart = impl.shadowDrawable != null ? impl.shadowDrawable.getShadowSize() : 0f;
            shadowSizeEnd = getTargetShadowSize();
            validValues = true;
        }
        float fraction = animator.getAnimatedFraction();
        impl.setShadowSize(shadowSizeStart + (shadowSizeEnd - shadowSizeStart) * fraction,
                impl.getElevation() + impl.pressedTranslationZ);
    }

    @Override
    public void onAnimationEnd(AnimatorCompat animator) {
        validValues = false;
    }

    abstract float getTargetShadowSize();
}
