package unnamed;

/** Told on every frame of an AnimatorCompat. */
interface AnimatorUpdateListenerCompat {
    void onAnimationUpdate(AnimatorCompat animator);
}
