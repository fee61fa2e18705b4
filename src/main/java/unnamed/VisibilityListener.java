package unnamed;

/** Told when a show or hide animation has finished. */
interface VisibilityListener {
    void onShown();

    void onHidden();
}
