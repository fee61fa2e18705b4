/*
 * Runs the app under Robolectric from a script of user steps and prints what each screen shows.
 * run reads the "steps" property, launches the first activity through AppHost, then for each step
 * calls perform, lets the app's real threads and the main looper run for 300 ms, notes any newly
 * pinned shortcut, follows any activity the step started and prints. State carries from step to
 * step: the current screen, the stack of screens beneath it for back, the dialogs still open in
 * opening order, and how many toasts have already been printed.
 */
package renz.javacodez.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import renz.javacodez.vpn.activities.LogActivity;

/**
 * Starts the app in Robolectric, its host here, and prints what the screen shows. Steps (system
 * property "steps", separated by ';') are what a user's fingers do: click:ID, touch:ID, type:ID=TEXT,
 * pick:ID=INDEX, menu:ID, item:TEXT (a row of an open list dialog), button:positive|negative|neutral,
 * wait:MILLIS, restart (the app starts again, as after restartApp), back (Back on the screen), shortcut
 * (the home screen starts the shortcut that the app last pinned). ID may be #N in type and pick: the N-th
 * field or spinner of the dialog on top. "log" as the first step opens LogActivity instead.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Not final because the restart step replaces it with a fresh host.
     */
    private AppHost host = new AppHost();
    private Activity screen;
    /**
     * How many toasts have been printed so far, so print reports a toast only once.
     */
    private int toastsShown;
    /**
     * Screens covered by launched activities, most recent first; back returns to the top one only
     * once the current screen finishes.
     */
    private final Deque<Activity> beneath = new ArrayDeque<>();
    // Dialogs still showing, in the order they opened; the last is on top.
    private final List<Dialog> dialogs = new ArrayList<>();
    /**
     * How many entries of ShadowDialog's shown list have already been scanned, so each entry is
     * looked at once.
     */
    private int dialogsSeen;
    /**
     * Ids of pinned shortcuts already seen; a shortcut whose id is new on a step replaces the
     * intent in shortcut.
     */
    private final Set<String> pinned = new HashSet<>();
    private Intent shortcut;

    @Test
    public void run() {
        // An unset property gives one empty step, so first stays 0 and run(String) skips that step
        // without printing.
        String[] steps = System.getProperty("steps", "").split(";");
        int first = steps[0].equals("log") ? 1 : 0;
        screen = host.launch(first == 1 ? new Intent(RuntimeEnvironment.getApplication(), LogActivity.class) : host.launcherIntent());
        // The condition never holds, so this always runs the full 300 ms: each round steps, sleeps
        // 20 ms and moves the looper clock 20 ms, about 15 rounds.
        host.until(() -> false, 300);
        print("start");
        // The finally block releases the exit trap and destroys every service even when a step
        // throws.
        try {
            for (int i = first; i < steps.length; i++) {
                run(steps[i].trim());
            }
        } finally {
            AppHost.releaseExit();
            host.shutdown();
        }
    }

    private void run(String step) {
        // Empty steps, such as one after a trailing ';', do nothing and print nothing.
        if (!step.isEmpty()) {
            perform(step);
            host.until(() -> false, 300);
            // If several new shortcuts appear on one step, the last in the returned order wins.
            for (ShortcutInfo info : screen.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
                if (pinned.add(info.getId())) {
                    shortcut = info.getIntent();
                }
            }
            // Reading the next started activity consumes it; on "shortcut" that intent is
            // replaced, and if nothing was pinned yet started becomes null and nothing launches.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (step.equals("shortcut")) {
                started = shortcut;
            }
            // Only intents with a component can be built as activities here; others, such as a
            // chooser, are printed instead.
            if (started != null && started.getComponent() != null) {
                beneath.push(screen);
                screen = host.launch(started);
            } else if (started != null) {
                System.out.println("started: " + started);
            }
            print(step);
        }
    }

    /**
     * Example: "type:#2=a\nb" gives verb "type", arg "#2=a\nb", name "#2" and value "a\nb", where
     * the two characters backslash and n become a newline; "item:Foo" gives name "Foo" and value
     * "".
     */
    private void perform(String step) {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        // The top dialog is looked up before the view, so a "#N" name needs a dialog to be open.
        Dialog dialog = openDialog();
        // With no arg the view is null; "#N" counts spinners for pick and text fields otherwise,
        // inside the top dialog only.
        View view = arg.isEmpty() ? null : !name.startsWith("#") ? find(name)
            : nth(dialog.getWindow().getDecorView(), verb.equals("pick") ? Spinner.class : EditText.class,
                new int[] {Integer.parseInt(name.substring(1))});
        if (verb.equals("click")) {
            // Turns System.exit from the click into a SecurityException and sets
            // AppHost.exitCalled; run's finally releases it.
            AppHost.trapExit();
            view.performClick();
        } else if (verb.equals("touch")) {
            // A single ACTION_DOWN at (0, 0) with zero times and no meta state; no ACTION_UP
            // follows.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        } else if (verb.equals("type")) {
            ((EditText) view).setText(value.replace("\\n", "\n"));
        } else if (verb.equals("pick")) {
            ((AdapterView<?>) view).setSelection(Integer.parseInt(value));
        } else if (verb.equals("menu")) {
            // A showing popup that holds the item wins; otherwise the id goes to the screen's
            // options menu.
            int id = id(arg);
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            if (popup != null && shadowOf(popup).isShowing() && popup.getMenu().findItem(id) != null) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
                // Dismissed so a later menu step does not find this popup still showing.
                popup.dismiss();
            } else {
                shadowOf(screen).clickMenuItem(id);
            }
        } else if (verb.equals("item")) {
            // The first list in the top dialog; the first row whose text equals arg is clicked
            // with id equal to its position, and no match clicks nothing.
            AdapterView<?> list = (AdapterView<?>) nth(dialog.getWindow().getDecorView(), AdapterView.class, new int[] {1});
            for (int i = 0; i < list.getCount(); i++) {
                if (arg.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.performItemClick(null, i, i);
                    break;
                }
            }
        } else if (verb.equals("restart")) {
            // The old services go before the new host is built; the screen stack is cleared but
            // the dialog list is kept.
            host.shutdown();
            host = new AppHost();
            screen = host.launch(host.launcherIntent());
            beneath.clear();
        } else if (verb.equals("back")) {
            // If the screen does not finish, it stays current; if nothing lies beneath, the
            // finishing screen stays current and print marks it "(finishing)".
            screen.onBackPressed();
            if (screen.isFinishing() && !beneath.isEmpty()) {
                screen = beneath.pop();
            }
        } else if (verb.equals("button")) {
            AppHost.trapExit();
            // Any arg other than positive or negative selects the neutral button.
            int which = arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                : arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
            ((AlertDialog) dialog).getButton(which).performClick();
        } else if (verb.equals("wait")) {
            // The arg is milliseconds; a non-number throws NumberFormatException.
            host.until(() -> false, Long.parseLong(arg));
        }
    }

    // The n[0]-th view of that class under view, counting from 1 in layout order.
    private static View nth(View view, Class<?> type, int[] n) {
        // n is a one-element array so the countdown is shared across the recursion: depth-first, a
        // matching parent counts before its children. Example: n = {2} returns the second matching
        // view; with fewer matches the result is null.
        if (type.isInstance(view) && --n[0] == 0) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = nth(((ViewGroup) view).getChildAt(i), type, n);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int id(String name) {
        // An unknown name resolves to 0.
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    // The view of that id in the open dialog, else on the screen.
    private View find(String name) {
        // An id present in both the dialog and the screen resolves to the dialog's view.
        Dialog dialog = openDialog();
        View view = dialog != null ? dialog.findViewById(id(name)) : null;
        return view != null ? view : screen.findViewById(id(name));
    }

    // The dialog on top: the last that opened and still shows; show() on an open one leaves it in place.
    private Dialog openDialog() {
        // Only entries past dialogsSeen are new; dismissed dialogs are dropped after. Example: A
        // opens, B opens, B closes, so A is on top.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < shown.size(); dialogsSeen++) {
            if (!dialogs.contains(shown.get(dialogsSeen))) {
                dialogs.add(shown.get(dialogsSeen));
            }
        }
        dialogs.removeIf(dialog -> !dialog.isShowing());
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    private void print(String step) {
        // Header line: the step, the screen's class and whether it is finishing.
        System.out.println("==== after " + step + ": " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
        print(screen.getWindow().getDecorView(), "");
        Dialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("---- dialog: " + shadowOf(dialog).getTitle());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // Two toasts in one step print only the latest text, though the count moves past both.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        // Views that are not VISIBLE hide their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own resource package (top byte 0x7f) get a name; framework ids and
        // views without an id print with none.
        String name = view.getId() >>> 24 == 0x7f
            ? view.getResources().getResourceEntryName(view.getId()) : "";
        // A list prints as one line and its child views are not walked. Example: rows A and B with
        // B selected print as "name [list] |A >B"; JSONObject rows show their "Name" value.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                items.append(i == list.getSelectedItemPosition() ? " >" : " |")
                    .append(item instanceof JSONObject ? ((JSONObject) item).optString("Name") : String.valueOf(item));
            }
            System.out.println(indent + name + " [list]" + items);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            String field = view instanceof EditText ? " (field)" : "";
            // Text views print only with text, but fields always print; check boxes get "[x] " or
            // "[ ] ", and disabled views get " (disabled)".
            if (text.getText().length() > 0 || !field.isEmpty()) {
                System.out.println(indent + name + field + ": " + state + text.getText() + (view.isEnabled() ? "" : " (disabled)"));
            }
        } else if (view instanceof ViewGroup) {
            // Other groups pass their indent on unchanged, so only dialog content is indented.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
