package unnamed;

/** Told when an AnimatorCompat ends, whether it finished or was cancelled. */
interface AnimatorListenerCompat {
    void onAnimationEnd(AnimatorCompat animator);
}
