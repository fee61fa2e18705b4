/*
 * Tests the main screen's popup menu, options menu and the edit buttons' context menus, and what
 * each item opens or changes. opened launches whatever activity the app last asked for;
 * contextItem clicks an edit button, finds the row by text in the latest dialog's list and clicks
 * it; change then picks a row in the spinner popup that item opened; spinner snapshots a spinner's
 * rows, marking the selected one. Profile and proxy settings are checked through the app's
 * preferences and the spinners' contents.
 */
package renz.javacodez.vpn.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.Adapter;
import android.widget.Spinner;

import fakenetvpn.com.xyruss.solution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import renz.javacodez.vpn.AppHost;

/** The popup, options and context menus of the main screen and what each item opens. */
@RunWith(RobolectricTestRunner.class)
public class MainMenusTest extends MainScreenBase {
    /** Opens the screen that the app started, as Android would, and returns its class. */
    private Class<?> opened() {
        // Reading the next started activity consumes it, so each call sees the following one.
        Intent started = shadowOf(app).getNextStartedActivity();
        return host.launch(started).getClass();
    }

    private static String[] spinner(OpenVPNClient c, int id) {
        Spinner s = c.findViewById(id);
        String[] items = new String[s.getCount()];
        for (int i = 0; i < items.length; i++) {
            // Example: rows "Example 1 Free" and "Example 2 VIP" with row 0 selected give
            // ">Example 1 Free" and "Example 2 VIP".
            items[i] = (i == s.getSelectedItemPosition() ? ">" : "") + s.getItemAtPosition(i);
        }
        return items;
    }

    /** Opens the context menu of the edit button and picks the row. */
    private AlertDialog contextItem(OpenVPNClient c, int button, String row) {
        c.findViewById(button).performClick();
        host.step();
        Adapter rows = shadowOf(latest()).getAdapter();
        int i = 0;
        // The row must exist; without a match the loop runs past the last row and getItem fails.
        while (!rows.getItem(i).toString().equals(row)) {
            i++;
        }
        shadowOf(latest()).clickOnItem(i);
        host.step();
        // Returns the dialog the item opened, or the latest one if the item opened none.
        return latest();
    }

    /** Picks the row of the spinner that the menu's change item opened. */
    private void change(OpenVPNClient c, int button, String item, int row) {
        contextItem(c, button, item);
        // Needs the item to have opened a spinner popup; row is its position.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(row);
        host.step();
    }

    @Test
    public void popupMenuItemsOpenTheirScreens() {
        OpenVPNClient c = launch();
        popup(c, R.id.show_log);
        assertEquals(LogActivity.class, opened());
        popup(c, R.id.preferences);
        assertEquals(OpenVPNPrefs.class, opened());
        popup(c, R.id.menu_help);
        assertEquals(ActivityHelps.class, opened());

        popup(c, R.id.report);
        // The report item starts a chooser wrapping a message/rfc822 mail with the app's name and
        // version in the subject.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Bug Report Acme Tunnel 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        ActivityManager am = (ActivityManager) app.getSystemService(ActivityManager.class);
        popup(c, R.id.menu_clear_data);
        assertEquals("Clear Data", shadowOf(latest()).getTitle());
        press(latest(), AlertDialog.BUTTON_NEGATIVE);
        // Cancelling leaves the data; only the positive button clears it.
        assertFalse(shadowOf(am).isApplicationUserDataCleared());
        popup(c, R.id.menu_clear_data);
        press(latest(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
    }

    @Test
    public void optionsMenuItemsOpenTheirScreens() {
        OpenVPNClient c = launch();
        shadowOf(c).clickMenuItem(R.id.about_menu);
        assertEquals(OpenVPNAbout.class, opened());
        shadowOf(c).clickMenuItem(R.id.show_log);
        assertEquals(LogActivity.class, opened());
        shadowOf(c).clickMenuItem(R.id.menu_updates);
        assertTrue(showing(R.id.update_group).isShowing());
        // Resets the finishing flag so the next check sees only what exit_partial does.
        shadowOf(c).resetIsFinishing();
        shadowOf(c).clickMenuItem(R.id.exit_partial);
        assertTrue(c.isFinishing());
    }

    @Test
    public void profileContextMenu() {
        // Saved passwords live under "pwd:auth." followed by the profile name.
        prefs().edit().putString("pwd:auth.Example 1 Free", "secret").commit();
        OpenVPNClient c = launch();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        AlertDialog d = contextItem(c, R.id.profile_edit, "Create shortcut");
        assertEquals("Example 1 Free", text(d, R.id.shortcut_name));
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Cancel creates none", 0, shortcuts.getPinnedShortcuts().size());
        for (String name : new String[]{"Example 1 Free", "My VPN"}) {
            d = contextItem(c, R.id.profile_edit, "Create shortcut");
            type(d, R.id.shortcut_name, name);
            press(d, AlertDialog.BUTTON_POSITIVE);
            // Index 0 is read after each OK, so the checks need the shortcut at index 0 to carry
            // the label just typed; its intent still names the profile, not the label.
            ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
            assertEquals(name, pinned.getShortLabel().toString());
            assertEquals(OpenVPNClient.class.getName(), pinned.getIntent().getComponent().getClassName());
            assertEquals("Example 1 Free", pinned.getIntent().getStringExtra("net.openvpn.openvpn.AUTOSTART_PROFILE_NAME"));
        }

        contextItem(c, R.id.profile_edit, "Forget saved credentials");
        assertFalse(prefs().contains("pwd:auth.Example 1 Free"));

        d = contextItem(c, R.id.profile_edit, "Rename profile");
        type(d, R.id.rename_profile_name, "Home");
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(new String[]{">Example 1 Free", "Example 2 VIP"}, spinner(c, R.id.profile));
        d = contextItem(c, R.id.profile_edit, "Rename profile");
        type(d, R.id.rename_profile_name, "Home");
        press(d, AlertDialog.BUTTON_POSITIVE);
        // After the rename the list reads Example 2 VIP then Home, and Home stays selected.
        assertArrayEquals(new String[]{"Example 2 VIP", ">Home"}, spinner(c, R.id.profile));

        change(c, R.id.profile_edit, "Change profile", 0);
        assertArrayEquals(new String[]{">Example 2 VIP", "Home"}, spinner(c, R.id.profile));
        contextItem(c, R.id.profile_edit, "Delete profile");
        assertArrayEquals(new String[]{">Home"}, spinner(c, R.id.profile));
        c.findViewById(R.id.connect).performClick();
        // Only Home remains, and connecting with it ends in a "No server" toast.
        assertEquals("Start VPN Error: No server for Home", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void proxyContextMenu() {
        // The proxy list is a JSON array of objects with name, host, port and credentials;
        // proxy_enabled holds the chosen name.
        prefs().edit().putString("proxy_list", "[{\"name\":\"Office\",\"host\":\"127.0.0.1\",\"port\":\"3128\","
            + "\"username\":\"u\",\"password\":\"p\"}]").putString("proxy_enabled", "Office").commit();
        host.shutdown();
        // The prefs are written first, then the host is rebuilt before the screen launches.
        host = new AppHost();
        OpenVPNClient c = launch();
        assertArrayEquals(new String[]{"None", ">Office"}, spinner(c, R.id.proxy));

        change(c, R.id.proxy_edit, "Change proxy", 0);
        assertArrayEquals(new String[]{">None", "Office"}, spinner(c, R.id.proxy));
        // Choosing None stores an empty proxy_enabled.
        assertEquals("", prefs().getString("proxy_enabled", ""));
        change(c, R.id.proxy_edit, "Change proxy", 1);
        contextItem(c, R.id.proxy_edit, "Forget proxy credentials");
        // Forgetting credentials removes the username from the stored JSON.
        assertFalse(prefs().getString("proxy_list", "").contains("username"));

        AlertDialog d = contextItem(c, R.id.proxy_edit, "Delete proxy");
        // The delete confirmation shows the proxy's name; cancelling keeps it selected.
        assertEquals("Office", shadowOf(d).getMessage().toString());
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(new String[]{"None", ">Office"}, spinner(c, R.id.proxy));
        press(contextItem(c, R.id.proxy_edit, "Delete proxy"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("[]", prefs().getString("proxy_list", ""));
        // With the last proxy deleted, the list is stored as "[]" and the proxy group is hidden.
        assertFalse(c.findViewById(R.id.proxy_group).isShown());
    }
}
