/*
 * Tests LogActivity's list: the lines it opens with, replay of the service's history, live entries
 * with pause and resume, and the floating menu's copy and clear. Entries are logged through the
 * static OpenVPNService.log, then host.step or host.advance runs the posted work before the list
 * is read. Every test gets a new AppHost and shuts it down afterwards, so services do not outlive
 * a test.
 */
package renz.javacodez.vpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;

import fakenetvpn.com.xyruss.solution.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renz.javacodez.vpn.AppHost;
import renz.javacodez.vpn.service.OpenVPNService;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
    private AppHost host;

    @Before
    public void setUp() {
        // A fresh host per test builds and binds a new OpenVPNService.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private LogActivity open() {
        return (LogActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), LogActivity.class));
    }

    private static String row(ListView list, int i) {
        // A row as its adapter item's text.
        return list.getAdapter().getItem(i).toString();
    }

    private static String last(ListView list) {
        // The list must have at least one row; an empty adapter asks for row -1.
        return row(list, list.getAdapter().getCount() - 1);
    }

    @Test
    public void opensWithDeviceAndVersionLines() {
        ListView list = open().findViewById(R.id.logList);
        assertTrue(row(list, 0).contains("Running on"));
        assertTrue(row(list, 1).contains("Version 1.0 Vcode 1"));
        // Opening shows five rows; only the first two are checked by content.
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void replaysHistoryThroughTheMarkerTable() {
        OpenVPNService.log("Connection Type: HTTP Proxy 127.0.0.1:8080");
        OpenVPNService.log("TO PROXY: CONNECT 127.0.0.1:1194 HTTP/1.1");
        OpenVPNService.log("FROM PROXY: HTTP/1.1 200 Connection established");
        // Logged before the screen opens, so these lines reach the list only by replay.
        host.step();
        ListView list = open().findViewById(R.id.logList);
        assertTrue(row(list, 5).endsWith("] Connection Type: HTTP Proxy 127.0.0.1:8080"));
        assertTrue(row(list, 6).endsWith("] Status: HTTP/1.1 200 Connection established."
            + " The action requested by the client was successful."));
        // Three lines logged, two rows added: the request line adds no row and the proxy's reply
        // becomes a Status row.
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void liveEntriesShowAndWaitWhilePaused() {
        LogActivity log = open();
        ListView list = log.findViewById(R.id.logList);
        View pause = log.findViewById(R.id.log_pause);
        View resume = log.findViewById(R.id.log_resume);
        OpenVPNService.log("EVENT: DISCONNECTED");
        host.step();
        // The raw event text shows as "Disconnected".
        assertTrue(last(list).endsWith("] Disconnected"));
        pause.performClick();
        assertEquals(View.GONE, pause.getVisibility());
        assertEquals(View.VISIBLE, resume.getVisibility());
        OpenVPNService.log("OpenVPN Stop");
        host.step();
        // Still six rows: the entry logged during the pause is not added to the list.
        assertEquals(6, list.getAdapter().getCount());
        resume.performClick();
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, resume.getVisibility());
        // After resume the held line appears in the text view, ending with a newline.
        assertEquals("OpenVPN Stop\n", ((TextView) log.findViewById(R.id.log_textview)).getText().toString());
    }

    @Test
    public void menuCopiesAndClearsThenCloses() {
        LogActivity log = open();
        ListView list = log.findViewById(R.id.logList);
        FloatingActionMenu menu = log.findViewById(R.id.fab);
        OpenVPNService.log("EVENT: DISCONNECTED");
        click(menu, log.findViewById(R.id.fab_keepalive));
        String copied = ((ClipboardManager) log.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The copied text is the rows, each starting with "[" and ending with a newline, with
        // Disconnected last; the copy itself is then logged as a new row.
        assertTrue(copied.startsWith("[") && copied.contains("] Modified by: jdoe_mods\n"));
        assertTrue(copied.endsWith("] Disconnected\n"));
        assertTrue(last(list).endsWith("] Loglist Copied"));
        click(menu, log.findViewById(R.id.fab_create));
        assertTrue(row(list, 0).contains("Running on"));
        assertTrue(last(list).endsWith("] Loglist Cleared"));
        // Clearing goes back to five rows, the first again the device line and the last the clear
        // notice.
        assertEquals(5, list.getAdapter().getCount());
    }

    private void click(FloatingActionMenu menu, View button) {
        // Opens without animation, then advances the clock so the menu settles before the click;
        // after the click the menu must close within one more second.
        menu.open(false);
        host.advance(Duration.ofSeconds(1));
        assertTrue(menu.isOpened());
        button.performClick();
        host.advance(Duration.ofSeconds(1));
        assertFalse(menu.isOpened());
    }
}
