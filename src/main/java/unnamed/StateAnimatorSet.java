package unnamed;

import android.util.StateSet;

import java.util.ArrayList;

/** Runs the animator of the first state spec that matches the current drawable state. */
class StateAnimatorSet {
    private final ArrayList<int[]> specs = new ArrayList<>();
    private final ArrayList<AnimatorCompat> animators = new ArrayList<>();
    private AnimatorCompat lastMatch;
    private AnimatorCompat runningAnimator;

    /** Specs are tried in the order they were added. */
    void addState(int[] specs, AnimatorCompat animator) {
        this.specs.add(specs);
        this.animators.add(animator);
    }

    void setState(int[] state) {
        AnimatorCompat match = null;
        for (int i = 0; i < specs.size(); i++) {
            if (StateSet.stateSetMatches(specs.get(i), state)) {
                match = animators.get(i);
                break;
            }
        }
        if (match == lastMatch) {
            return;
        }
        if (runningAnimator != null) {
            runningAnimator.cancel();
            runningAnimator = null;
        }
        lastMatch = match;
        if (match != null) {
            runningAnimator = match;
            match.start();
        }
    }

    /** Ends the running animator, so its final values apply at once. */
    void jumpToCurrentState() {
        if (runningAnimator != null) {
            if (runningAnimator.isRunning()) {
                runningAnimator.end();
            }
            runningAnimator = null;
        }
    }
}
