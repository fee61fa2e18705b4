/*
 * Robolectric test of FloatingButtonImpl on a VisibilityAwareButton, covering fade-out and fade-in
 * and the shadow elevation of the pressed state. The listener appends to calls in order, and idle
 * advances the paused main looper by 300 ms so that running animations finish. animState reads 1
 * while hiding, 2 while showing and 0 at rest; the padding callback records the last padding rect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonImplTest {
    /**
     * The order of listener callbacks, checked as a whole list after each step.
     */
    private final List<String> calls = new ArrayList<>();
    private final VisibilityListener listener = new VisibilityListener() {
        @Override
        public void onShown() {
            calls.add("shown");
        }

        @Override
        public void onHidden() {
            calls.add("hidden");
        }
    };

    private static void idle() {
        // Runs every main-looper task due within the next 300 ms, so each animation here must
        // finish within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void hideShowAndPressedElevation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VisibilityAwareButton button = new VisibilityAwareButton(activity);
        activity.setContentView(button);
        // Lets the layout after setContentView settle before any animation starts.
        idle();
        Rect padding = new Rect();
        // padding::set copies each padding the impl reports into the local rect.
        FloatingButtonImpl impl = new FloatingButtonImpl(button, padding::set, new AnimatorCompatCreator());

        // Hide: still visible while fading out, gone and reported at the end.
        impl.hide(listener, true);
        assertEquals(1, impl.animState);
        assertEquals(View.VISIBLE, button.getVisibility());
        idle();
        assertEquals(0, impl.animState);
        assertEquals(View.GONE, button.getVisibility());
        // The user-set visibility is GONE as well, not just the current one.
        assertEquals(View.GONE, button.getUserSetVisibility());
        assertEquals(List.of("hidden"), calls);

        // Show: visible at once, reported at the end of the fade-in.
        impl.show(listener, true);
        assertEquals(2, impl.animState);
        assertEquals(View.VISIBLE, button.getVisibility());
        // onShown has not fired yet while the fade-in runs.
        assertEquals(List.of("hidden"), calls);
        idle();
        assertEquals(0, impl.animState);
        assertEquals(List.of("hidden", "shown"), calls);

        // Pressed: the shadow rises to elevation + pressedTranslationZ; padding follows the max size.
        impl.shadowDrawable = new ShadowDrawable();
        impl.elevation = 6f;
        impl.pressedTranslationZ = 2f;
        impl.setState(FloatingButtonBase.PRESSED_ENABLED_STATE_SET);
        idle();
        // 6 + 2 = 8 once the pressed animation has run.
        assertEquals(8f, impl.shadowDrawable.getShadowSize(), 0.001f);
        // At shadow size 8 the padding is 10 on each side; at 6 it is 8.
        assertEquals(new Rect(10, 10, 10, 10), padding);

        // Back to enabled, jumped to the end at once.
        impl.setState(FloatingButtonBase.ENABLED_STATE_SET);
        // Ends the state animation at once, so no idle is needed before the checks.
        impl.jumpDrawableToCurrentState();
        assertEquals(6f, impl.shadowDrawable.getShadowSize(), 0.001f);
        assertEquals(new Rect(8, 8, 8, 8), padding);
    }
}
