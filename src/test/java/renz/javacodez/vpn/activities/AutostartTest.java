/*
 * Tests autostart through the launcher intent's AUTOSTART_PROFILE_NAME extra, closing the screen
 * after connecting when the preference asks for it, a refused start, and the heartbeat that stops
 * the injector when the network goes away. autostart launches the screen with the extra; started
 * checks that the profile ran, stops the engine and waits on real threads for it to go idle; event
 * feeds an engine event straight into the service and steps the host so posted UI work runs. Tests
 * read outcomes from the service's log history, toasts and whether the screen is finishing.
 */
package renz.javacodez.vpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import fakenetvpn.com.xyruss.solution.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import renz.javacodez.vpn.service.InjectorService;

/** Starts by a profile shortcut, the licence check and the network heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class AutostartTest extends MainScreenBase {
    private OpenVPNClient autostart(String profile) {
        Intent intent = host.launcherIntent().putExtra("net.openvpn.openvpn.AUTOSTART_PROFILE_NAME", profile);
        return (OpenVPNClient) host.launch(intent);
    }

    private boolean logged(String line) {
        // Matches by substring against every entry of the service's log history.
        return host.vpn.getLogHistory().stream().anyMatch(item -> item.text.contains(line));
    }

    /**
     * Starts the profile after the last tunnel went down, then lets the engine go (nothing listens
     * for it here) before the test reports its events.
     */
    private OpenVPNClient started(String profile) {
        event("DISCONNECTED", "");
        OpenVPNClient c = autostart(profile);
        // The selected spinner row shows which profile the extra picked.
        assertEquals(profile, ((Spinner) c.findViewById(R.id.profile)).getSelectedItem());
        host.vpn.stop();
        // The engine runs on a real thread, so this waits up to 5 s of wall time for it to report
        // going inactive.
        assertTrue(host.until(() -> logged("EVENT: CORE_THREAD_INACTIVE"), 5000));
        assertTrue(logged("Injector Service Start") && logged("OpenVPN Start"));
        // Clearing the history and the finishing flag keeps this start's results out of the next
        // checks.
        host.vpn.getLogHistory().clear();
        shadowOf(c).resetIsFinishing();
        return c;
    }

    private void event(String name, String info) {
        host.vpn.onEngineEvent(name, info);
        host.step();
    }

    @Test
    public void autostartConnectsTheNamedProfile() {
        // An unknown name opens the profile_not_found dialog with the name as message, and nothing
        // is started.
        OpenVPNClient c = autostart("Nope");
        AlertDialog error = latest();
        assertEquals(c.getString(R.string.profile_not_found), shadowOf(error).getTitle());
        assertEquals("Nope", shadowOf(error).getMessage().toString());
        assertFalse(logged("OpenVPN Start"));
        started("Example 2 VIP");
        started("Example 1 Free");
    }

    @Test
    public void finishOnConnectClosesTheScreenOnceConnectedButNotOverAWarning() {
        OpenVPNClient c = started("Example 1 Free");
        event("CONNECTED", "");
        host.advance(Duration.ofSeconds(2));
        assertFalse("the preference is off", c.isFinishing());

        prefs().edit().putBoolean("autostart_finish_on_connect", true).commit();
        c = started("Example 1 Free");
        event("CONNECTED", "");
        // With the preference on, the screen is still open 500 ms after CONNECTED and finishing by
        // 1100 ms of looper time.
        host.advance(Duration.ofMillis(500));
        assertFalse(c.isFinishing());
        host.advance(Duration.ofMillis(600));
        assertTrue(c.isFinishing());

        c = started("Example 2 VIP");
        // A WARN opens a dialog; CONNECTED while it is open does not finish, but pressing its
        // positive button finishes at once.
        event("WARN", "weak cipher");
        AlertDialog warning = latest();
        assertEquals("weak cipher", shadowOf(warning).getMessage().toString());
        event("CONNECTED", "");
        host.advance(Duration.ofSeconds(2));
        assertFalse("the warning is still open", c.isFinishing());
        press(warning, AlertDialog.BUTTON_POSITIVE);
        assertTrue(c.isFinishing());
    }

    @Test
    public void signatureCheckRefusesTheStart() {
        OpenVPNClient c = launch();
        assertTrue(c.isFinishing());
        assertEquals("Unofficial build: this copy of the app is not genuine", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartBeatStopsTheTunnelWhenTheNetworkGoesAway() {
        OpenVPNClient c = launch();
        c.findViewById(R.id.connect).performClick();
        // The injector runs on a real thread, so this waits in wall time for it to report running.
        assertTrue("port 8989 free", host.until(() -> InjectorService.isRunning, 3000));
        // Each 6 s of looper time is long enough for the heartbeat to act, as the following
        // asserts require.
        host.advance(Duration.ofSeconds(6));
        assertTrue("network still there", InjectorService.isRunning);
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        host.advance(Duration.ofSeconds(6));
        assertFalse(InjectorService.isRunning);
        assertTrue(logged("InjectorService Stopped"));
    }
}
