package unnamed;

/** Returns the shadow to the resting elevation. */
class ResetElevationAnimation extends ShadowAnimation {
    ResetElevationAnimation(FloatingButtonImpl impl) {
        super(impl);
    }

    @Override
    float getTargetShadowSize() {
        return impl.elevation;
    }
}
