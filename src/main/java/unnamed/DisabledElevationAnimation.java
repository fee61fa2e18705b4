package unnamed;

/** Removes the shadow of a disabled button. */
class DisabledElevationAnimation extends ShadowAnimation {
    DisabledElevationAnimation(FloatingButtonImpl impl) {
        super(impl);
    }

    @Override
    float getTargetShadowSize() {
        return 0f;
    }
}
