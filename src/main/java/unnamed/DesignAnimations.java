package unnamed;

import fakenetvpn.com.xyruss.solution.R;

/** Ids of the floating button's fade-in and fade-out anim resources. */
final class DesignAnimations {
    static final int design_fab_in = R.anim.design_fab_in;
    static final int design_fab_out = R.anim.design_fab_out;

    private DesignAnimations() {
    }
}
