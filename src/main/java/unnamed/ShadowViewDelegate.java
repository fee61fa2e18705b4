package unnamed;

/** Receives the padding that the button's shadow needs around it. */
interface ShadowViewDelegate {
    void setShadowPadding(int left, int top, int right, int bottom);
}
