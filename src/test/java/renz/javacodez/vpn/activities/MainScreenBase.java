/*
 * Gives each main-screen test a fresh AppHost in setUp and shuts it down in tearDown, so no
 * activity or host state carries over between tests. Preferences do carry over between launches
 * inside one test. The static helpers find dialogs that Robolectric recorded, read and fill their
 * fields, press their buttons and pick popup-menu items. click runs the host's step after the
 * click. press idles only the main looper.
 */
package renz.javacodez.vpn.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import fakenetvpn.com.xyruss.solution.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import renz.javacodez.vpn.AppHost;

/** What the main screen's tests share: the host, the start and a user's hands on dialogs and menus. */
abstract class MainScreenBase {
    /**
     * Kept so that launch can reach the application's shadow and drain the activities the start
     * queued.
     */
    final Application app = RuntimeEnvironment.getApplication();
    AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    OpenVPNClient launch() {
        OpenVPNClient c = (OpenVPNClient) host.launch(host.launcherIntent());
        // Each call to getNextStartedActivity removes and returns one queued intent, so this empty
        // loop ends once the queue is empty; whatever the start asked for is dropped and never
        // launched.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the storage permission request of the start
        }
        return c;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The latest showing dialog that holds the view (an id) or has the title, or null. */
    static AlertDialog showing(Object viewOrTitle) {
        // The loop walks back from the newest shown dialog, so the latest match wins, and
        // isShowing skips dismissed dialogs. An Integer argument is treated as a view id. Any
        // other argument is compared with the title, and a missing title compares as the text
        // "null".
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && (viewOrTitle instanceof Integer ? d.findViewById((Integer) viewOrTitle) != null
                : viewOrTitle.equals(String.valueOf(shadowOf(d).getTitle())))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idling after the click lets anything the button's listener posted to the main looper run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void popup(OpenVPNClient c, int itemId) {
        // The anchor click makes the activity build its PopupMenu. The item is then fed straight
        // to the listener the activity registered. Unlike click, this does not step the host
        // afterwards.
        c.findViewById(R.id.popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    void click(OpenVPNClient c, int id) {
        c.findViewById(id).performClick();
        host.step();
    }
}
