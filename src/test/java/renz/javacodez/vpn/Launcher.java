package renz.javacodez.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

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
 * wait:MILLIS, restart (the app starts again, as after restartApp). "log" as the first step opens LogActivity instead.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private AppHost host = new AppHost();
    private Activity screen;
    private int toastsShown;

    @Test
    public void run() {
        String[] steps = System.getProperty("steps", "").split(";");
        int first = steps[0].equals("log") ? 1 : 0;
        screen = host.launch(first == 1 ? new Intent(RuntimeEnvironment.getApplication(), LogActivity.class) : host.launcherIntent());
        host.until(() -> false, 300);
        print("start");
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
        if (!step.isEmpty()) {
            perform(step);
            host.until(() -> false, 300);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                screen = host.launch(started);
            } else if (started != null) {
                System.out.println("started: " + started);
            }
            print(step);
        }
    }

    private void perform(String step) {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        View view = arg.isEmpty() ? null : find(arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg);
        Dialog dialog = openDialog();
        if (verb.equals("click")) {
            AppHost.trapExit();
            view.performClick();
        } else if (verb.equals("touch")) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        } else if (verb.equals("type")) {
            ((EditText) view).setText(value.replace("\\n", "\n"));
        } else if (verb.equals("pick")) {
            ((AdapterView<?>) view).setSelection(Integer.parseInt(value));
        } else if (verb.equals("menu")) {
            int id = id(arg);
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            if (popup != null && shadowOf(popup).isShowing() && popup.getMenu().findItem(id) != null) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
                popup.dismiss();
            } else {
                shadowOf(screen).clickMenuItem(id);
            }
        } else if (verb.equals("item")) {
            AdapterView<?> list = listIn(dialog.getWindow().getDecorView());
            for (int i = 0; i < list.getCount(); i++) {
                if (arg.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.performItemClick(null, i, i);
                    break;
                }
            }
        } else if (verb.equals("restart")) {
            host.shutdown();
            host = new AppHost();
            screen = host.launch(host.launcherIntent());
        } else if (verb.equals("button")) {
            AppHost.trapExit();
            int which = arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                : arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
            ((AlertDialog) dialog).getButton(which).performClick();
        } else if (verb.equals("wait")) {
            host.until(() -> false, Long.parseLong(arg));
        }
    }

    private static AdapterView<?> listIn(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private int id(String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    // The view of that id in the open dialog, else on the screen.
    private View find(String name) {
        Dialog dialog = openDialog();
        View view = dialog != null ? dialog.findViewById(id(name)) : null;
        return view != null ? view : screen.findViewById(id(name));
    }

    private static Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void print(String step) {
        System.out.println("==== after " + step + ": " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
        print(screen.getWindow().getDecorView(), "");
        Dialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("---- dialog: " + shadowOf(dialog).getTitle());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() >>> 24 == 0x7f
            ? view.getResources().getResourceEntryName(view.getId()) : "";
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
            if (text.getText().length() > 0 || !field.isEmpty()) {
                System.out.println(indent + name + field + ": " + state + text.getText() + (view.isEnabled() ? "" : " (disabled)"));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
