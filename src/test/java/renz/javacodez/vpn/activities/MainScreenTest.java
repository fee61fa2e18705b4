/*
 * Drives the main screen through its own dialogs, boxes and menu the way a user would. Launches
 * within one test share stored preferences, so later launches show what the earlier ones saved,
 * such as the terms acceptance, the tunnel box and the SNI box. Each action that needs the app to
 * react is followed by a host step or a looper idle before its result is checked. Payload and
 * account changes are checked both on screen and in preferences, and the payload also in
 * TunnelConfig.
 */
package renz.javacodez.vpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fakenetvpn.com.xyruss.solution.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.TunnelConfig;

/** The main screen's own dialogs and boxes, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainScreenBase {
    private static String tunnel(OpenVPNClient c) {
        // Joins the texts of the checked boxes in UDP, TCP, SSL order, then appends " net_gone
        // hidden" when net_gone is not VISIBLE. For example, only UDP checked with net_gone gone
        // gives "UDP net_gone hidden".
        String on = "";
        for (int id : new int[]{R.id.ovpn_UDPcheckbox, R.id.ovpn_TCPcheckbox, R.id.ovpn_SSLcheckbox}) {
            CheckBox box = c.findViewById(id);
            on += box.isChecked() ? box.getText() : "";
        }
        return on + (c.findViewById(R.id.net_gone).getVisibility() == View.VISIBLE ? "" : " net_gone hidden");
    }

    @Test
    public void termsShowUntilAccepted() {
        launch();
        AlertDialog terms = latest();
        assertEquals("Terms Of Service", shadowOf(terms).getTitle());
        // Pressing Ok without ticking the accept box stores no acceptance, so the next launch
        // shows the terms again.
        press(terms, AlertDialog.BUTTON_POSITIVE);
        launch();
        terms = latest();
        assertTrue("Ok without the box asks again", terms.isShowing());
        terms.findViewById(R.id.accept).performClick();
        press(terms, AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("key_dialog", false));
        launch();
        // With key_dialog stored as true, the third launch shows no new dialog, so latest() is
        // still the accepted one, which is now closed.
        assertFalse(latest().isShowing());
    }

    @Test
    public void tunnelBoxesAreExclusiveAndKept() {
        OpenVPNClient c = launch();
        // Right after the first launch, TCP is the only checked box and net_gone is visible.
        assertEquals("TCP", tunnel(c));
        ((Spinner) c.findViewById(R.id.network_list)).setSelection(1);
        // Network 1 is selected first; the UDP click's step runs the app's reaction, and the
        // result is UDP with net_gone hidden.
        click(c, R.id.ovpn_UDPcheckbox);
        assertEquals("UDP net_gone hidden", tunnel(c));
        click(c, R.id.ovpn_SSLcheckbox);
        assertEquals("SSL", tunnel(c));
        // A fresh launch still shows SSL, so the chosen box is stored rather than held only by the
        // activity.
        c = launch();
        assertEquals("SSL", tunnel(c));
        ((Spinner) c.findViewById(R.id.network_list)).setSelection(0);
        // The step lets the Spinner's selection listener run. Network 0 is Direct, so the stored
        // SSL choice is switched to TCP and a toast explains why.
        host.step();
        assertEquals("Direct refuses SSL", "TCP", tunnel(c));
        assertEquals("Direct connection only works in tcp or udp tunnel", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the count below covers only the refused SSL click, which gives
        // exactly one toast and leaves TCP checked.
        ShadowToast.reset();
        click(c, R.id.ovpn_SSLcheckbox);
        assertEquals("TCP", tunnel(c));
        assertEquals(1, ShadowToast.shownToastCount());

        // Ticking custom_sni shows its text field. Both the tick and the visible field survive a
        // relaunch, and a second click sets the field to GONE.
        click(c, R.id.custom_sni);
        assertEquals(View.VISIBLE, c.findViewById(R.id.sni_editText).getVisibility());
        c = launch();
        assertTrue(((CheckBox) c.findViewById(R.id.custom_sni)).isChecked());
        assertEquals(View.VISIBLE, c.findViewById(R.id.sni_editText).getVisibility());
        click(c, R.id.custom_sni);
        assertEquals(View.GONE, c.findViewById(R.id.sni_editText).getVisibility());
    }

    @Test
    public void payloadDialogSavesCancelsAndGenerates() {
        OpenVPNClient c = launch();
        CheckBox box = c.findViewById(R.id.custom_payload);
        click(c, R.id.custom_payload);
        // Saving an empty payload shows a toast and keeps the dialog open. Cancelling the dialog
        // then leaves the box unchecked.
        AlertDialog d = showing(R.id.custom_payload_input);
        d.findViewById(R.id.custom_btn_save).performClick();
        assertEquals("Payload is empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        d.cancel();
        host.step();
        assertFalse("nothing saved", box.isChecked());

        // Each pass saves a payload, checks that it reached preferences and TunnelConfig, then
        // clicks the box once more. That extra click turns the box off, so the next click opens
        // the dialog again.
        for (String payload : new String[]{"GET / HTTP/1.1[crlf][crlf]", "CONNECT [host_port][crlf][crlf]"}) {
            click(c, R.id.custom_payload);
            d = showing(R.id.custom_payload_input);
            type(d, R.id.custom_payload_input, payload);
            d.findViewById(R.id.custom_btn_save).performClick();
            assertFalse(d.isShowing());
            assertEquals(payload, prefs().getString("custom_payload_input", ""));
            assertEquals(payload, TunnelConfig.getInstance(c).getPayload());
            click(c, R.id.custom_payload);
        }
        click(c, R.id.custom_payload);
        d = showing(R.id.custom_payload_input);
        // The reopened dialog is filled with the last saved payload. Its own cancel button closes
        // it but leaves the box checked.
        assertEquals("CONNECT [host_port][crlf][crlf]", text(d, R.id.custom_payload_input));
        d.findViewById(R.id.custom_btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertTrue(box.isChecked());

        // The first click turns the box off; the second opens the dialog.
        click(c, R.id.custom_payload);
        click(c, R.id.custom_payload);
        d = showing(R.id.custom_payload_input);
        // The generator's neutral button unticks the box. A blank host " " is refused with a
        // toast. Method 1 with host b.example writes the GET request shown below into the payload
        // field and ticks the box.
        press(generator(d, 0, "a.example"), AlertDialog.BUTTON_NEUTRAL);
        assertFalse("Clear unchecks", box.isChecked());
        press(generator(d, 0, " "), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Enter a host", ShadowToast.getTextOfLatestToast());
        assertFalse(box.isChecked());
        press(generator(d, 1, "b.example"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("GET http://b.example/ HTTP/1.1[crlf]Host: b.example[crlf][crlf]", text(d, R.id.custom_payload_input));
        assertTrue(box.isChecked());
    }

    private static AlertDialog generator(AlertDialog payload, int method, String bugHost) {
        payload.findViewById(R.id.custom_btn_advance).performClick();
        AlertDialog generator = showing("Payload Generator");
        // The form's fields are found by position, not by id, so the method Spinner must stay
        // child 0 and the host EditText child 1.
        ViewGroup form = (ViewGroup) shadowOf(generator).getView();
        ((Spinner) form.getChildAt(0)).setSelection(method);
        ((EditText) form.getChildAt(1)).setText(bugHost);
        return generator;
    }

    private static String login() {
        // A key that is not stored shows up as "null" in the result, for example "null/null".
        return prefs().getString("username", null) + "/" + prefs().getString("password", null);
    }

    @Test
    public void accountDialogSavesResetsAndOpensOnMissingCredentials() {
        OpenVPNClient c = launch();
        String defaults = OpenVPNClient.getDefaultUsername() + "/" + OpenVPNClient.getDefaultPassword();
        assertEquals(defaults, login());
        // The empty pair is saved as two empty strings, not as the defaults. That is why the
        // connect click then meets empty credentials.
        for (String[] typed : new String[][]{{"bob", "pw1"}, {"", ""}}) {
            popup(c, R.id.account);
            AlertDialog d = showing(R.id.vpn_username);
            type(d, R.id.vpn_username, typed[0]);
            type(d, R.id.vpn_password, typed[1]);
            press(d, AlertDialog.BUTTON_POSITIVE);
            assertFalse(d.isShowing());
            assertEquals(typed[0] + "/" + typed[1], login());
        }
        click(c, R.id.connect);
        // Connect with empty credentials shows this toast and reopens the account dialog. That
        // dialog's neutral button stores the default credentials again.
        assertEquals("Empty user & pass.", ShadowToast.getTextOfLatestToast());
        press(showing(R.id.vpn_username), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(defaults, login());

        popup(c, R.id.account);
        AlertDialog d = showing(R.id.vpn_username);
        // The field is filled with the stored default. The negative button throws away the typed
        // "eve" and leaves preferences unchanged.
        assertEquals(OpenVPNClient.getDefaultUsername(), text(d, R.id.vpn_username));
        type(d, R.id.vpn_username, "eve");
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        assertEquals(defaults, login());
    }

    private static String touch(OpenVPNClient c, int action) {
        // Sends a synthetic event with the given action at (0,0) to the stats box. It returns the
        // group's visibility and the label text joined by a space, for example "8 Touch for more
        // details" when GONE (8).
        c.findViewById(R.id.conn_details_boxed).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        return c.findViewById(R.id.stats_expansion_group).getVisibility() + " " + ((TextView) c.findViewById(R.id.details_more_less)).getText();
    }

    @Test
    public void statsBoxTogglesOnTouch() {
        OpenVPNClient c = launch();
        // ACTION_UP leaves the box as it is. Each ACTION_DOWN toggles it and stores the expanded
        // state under expand_stats.
        assertEquals("a lifted finger is no touch", View.GONE + " Touch for more details", touch(c, MotionEvent.ACTION_UP));
        assertEquals(View.VISIBLE + " Touch for fewer details", touch(c, MotionEvent.ACTION_DOWN));
        assertTrue(prefs().getBoolean("expand_stats", false));
        assertEquals(View.GONE + " Touch for more details", touch(c, MotionEvent.ACTION_DOWN));
    }

    @Test
    public void rewardsVideoEndsWithTheCreateAccountPrompt() {
        // Each pass launches anew and shows the prompt again. An answer of 0 means no button is
        // pressed, so the prompt must close on its own.
        for (int answer : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, 0}) {
            OpenVPNClient c = launch();
            click(c, R.id.rewards);
            AlertDialog prompt = latest();
            assertTrue(shadowOf(prompt).getMessage().toString().contains("Create your own account now."));
            if (answer == 0) {
                // Advancing 4900 ms and then 200 ms more places the prompt's closing after 4.9 s
                // and no later than 5.1 s from the rewards click.
                host.advance(Duration.ofMillis(4900));
                assertTrue(prompt.isShowing());
                host.advance(Duration.ofMillis(200));
            } else {
                press(prompt, answer);
                AlertDialog account = showing(R.id.vpn_username);
                assertEquals("Create account opens it", answer == AlertDialog.BUTTON_POSITIVE, account != null);
                if (account != null) {
                    // Dismissed so that a later pass's showing lookup cannot find this account
                    // dialog.
                    account.dismiss();
                }
            }
            assertFalse(prompt.isShowing());
        }
    }
}
