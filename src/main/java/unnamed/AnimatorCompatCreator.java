package unnamed;

/** Makes the animators that drive elevation changes. */
class AnimatorCompatCreator {
    AnimatorCompat createAnimator() {
        return new AnimatorCompat();
    }
}
