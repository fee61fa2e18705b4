package unnamed;

/** Raises the shadow to the pressed height: elevation plus pressedTranslationZ. */
class ElevateToTranslationZAnimation extends ShadowAnimation {
    ElevateToTranslationZAnimation(FloatingButtonImpl impl) {
        super(impl);
    }

    @Override
    float getTargetShadowSize() {
        return impl.elevation + impl.pressedTranslationZ;
    }
}
