/*
 * Tests how servers are added by hand, checked, imported from .ovpn files and replaced by newer
 * servers documents from a picked file, a loopback web server or the bundled copy. serve sets the
 * AppHost.WEB system property to point the app at a local HttpServer. Saving a server or importing
 * a document calls exit, which the test brackets with AppHost.trapExit and releaseExit and
 * observes through exitCalled. tearDown releases the exit trap, clears the property and stops the
 * server, so a test that failed halfway leaves none of them behind.
 */
package renz.javacodez.vpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import fakenetvpn.com.xyruss.solution.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import renz.javacodez.vpn.AppHost;
import renz.javacodez.vpn.service.InjectorService;
import unnamed.OpenVPNClientBase;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    /**
     * A minimal client config that is saved as a server's certificate and is expected back
     * unchanged after decodeCert.
     */
    private static final String CERT = "client\nremote 10.9.9.9 443\n<ca>\nX\n</ca>\n";
    private AppHost host;
    private HttpServer web;
    /**
     * Set on the test thread and read by the HttpServer's handler thread, so it is volatile.
     */
    private volatile byte[] served;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        AppHost.releaseExit();
        System.clearProperty(AppHost.WEB);
        if (web != null) {
            web.stop(0);
        }
        host.shutdown();
    }

    private OpenVPNClient launch() {
        return (OpenVPNClient) host.launch(host.launcherIntent());
    }

    // Launches with no network and waits until the silent fetch of the start has failed.
    private OpenVPNClient launchOffline() {
        OpenVPNClient client = launch();
        // Waits up to 5000 ms for the first ServerListTask log entry. This keeps the start's own
        // fetch out of the way before a test sets up its server.
        assertTrue(host.until(() -> !ShadowLog.getLogsForTag("ServerListTask").isEmpty(), 5000));
        return client;
    }

    // Binds a loopback server for the document; it answers once started.
    private void serve(JSONObject doc) throws Exception {
        served = doc.toString().getBytes("UTF-8");
        // Port 0 lets the system choose a free loopback port, which is then read back into the URL
        // stored under AppHost.WEB.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            exchange.getResponseBody().write(served);
            exchange.close();
        });
        System.setProperty(AppHost.WEB, "http://127.0.0.1:" + web.getAddress().getPort() + "/servers.js");
    }

    // The bundled document with another version and a third server.
    private static JSONObject doc(OpenVPNClient client, String version) throws Exception {
        // Both the document and the first server are copied through their JSON text, so edits
        // leave the client's own objects alone. The clone is appended as Example 3, Premium, the
        // third entry, which is why other tests use index 2 for it.
        JSONObject doc = new JSONObject(client.loadServersJson().toString());
        JSONObject server = new JSONObject(doc.getJSONArray("Servers").getJSONObject(0).toString());
        doc.getJSONArray("Servers").put(server.put("Name", "Example 3").put("Category", "Premium"));
        return doc.put("Version", version).put("ChangedLog", "Added Example 3.");
    }

    private void click(View view) {
        view.performClick();
        // Steps the host after each click so that posted work and dialogs appear before the test
        // reads them.
        host.step();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void menu(OpenVPNClient client, int item) {
        click(client.findViewById(R.id.popup_menu));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Steps after the item click as well, so the dialog the menu opens is in place before
        // dialog() is called.
        host.step();
    }

    private AlertDialog onlineUpdate(OpenVPNClient client) {
        menu(client, R.id.menu_update);
        AlertDialog chooser = dialog();
        int toasts = ShadowToast.shownToastCount();
        click(chooser.findViewById(R.id.ok_update));
        // Waits up to 5 s until either a different dialog is the latest or a new toast appears,
        // meaning the reply or the failure has arrived. If neither happens, the chooser itself is
        // returned.
        host.until(() -> dialog() != chooser || ShadowToast.shownToastCount() > toasts, 5000);
        return dialog();
    }

    private static File external(String name, String text) throws Exception {
        // The file is written in the external storage directory, where the file chooser lists it.
        // An existing file of that name is overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    // Clicks the file chooser's row of that name, as a user picks a file.
    private static void pick(String name) {
        ListView rows = list(dialog().getWindow().getDecorView());
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are matched by equals on the adapter item, so each item must be the file name
            // as a String.
            if (name.equals(rows.getItemAtPosition(i))) {
                shadowOf(rows).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static ListView list(View view) {
        // Searches depth first, checking a view's children before the view itself, and returns the
        // first ListView it finds or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    private static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i));
        }
        return items;
    }

    private static void type(AlertDialog dialog, String name, String host, String cert) {
        ((EditText) dialog.findViewById(R.id.add_nameEditText)).setText(name);
        ((EditText) dialog.findViewById(R.id.add_ipEditText)).setText(host);
        ((EditText) dialog.findViewById(R.id.add_caEditText)).setText(cert);
    }

    @Test
    public void addedServerIsSavedAndShownOnTheNextStart() throws Exception {
        OpenVPNClient client = launch();
        click(client.findViewById(R.id.add_server));
        AlertDialog add = dialog();
        // VIP is chosen and port 1194 is set before saving, and both show up later in the saved
        // category and the profile content.
        click(add.findViewById(R.id.button_vip));
        type(add, "Mine", "10.1.2.3", CERT);
        ((EditText) add.findViewById(R.id.add_ovpnTCPPortEditText)).setText("1194");
        AppHost.trapExit();
        click(add.getButton(AlertDialog.BUTTON_POSITIVE));
        // Saving makes the app exit, and the trap records that call instead of ending the test.
        assertTrue(AppHost.exitCalled);
        AppHost.releaseExit();
        // The new server is the third entry. Its certificate is stored in encoded form under
        // MyCert and decodes back to CERT.
        JSONObject saved = client.loadServersJson().getJSONArray("Servers").getJSONObject(2);
        assertEquals("VIP", saved.getString("Category"));
        assertEquals(CERT, OpenVPNClientBase.decodeCert(saved.getString("MyCert")));

        OpenVPNClient next = launch();
        // A profile is named by server name and category, and its content carries the typed host
        // and port followed by the proxy lines.
        assertTrue(items(next.findViewById(R.id.profile)).contains("Mine VIP"));
        assertTrue(host.vpn.getProfileList().findByName("Mine VIP").getContent()
            .contains("remote 10.1.2.3 1194\nhttp-retry 1\nhttp-rertry-max 3\nhttp-proxy 127.0.0.1 8989\n"));
        click(next.findViewById(R.id.add_server));
        // The add dialog preselects the category chosen last time. Choosing Premium and then
        // dismissing still stores Premium for the next opening.
        assertTrue(((android.widget.RadioButton) dialog().findViewById(R.id.button_vip)).isChecked());
        click(dialog().findViewById(R.id.button_premium));
        dialog().dismiss();
        click(next.findViewById(R.id.add_server));
        assertTrue(((android.widget.RadioButton) dialog().findViewById(R.id.button_premium)).isChecked());
    }

    @Test
    public void saveTellsWhatIsMissingAndKeepsTheDialog() {
        OpenVPNClient client = launch();
        click(client.findViewById(R.id.add_server));
        AlertDialog add = dialog();
        // Each row holds name, host, certificate and the toast expected. With everything empty the
        // general message is shown. The category message comes last because no category is ever
        // chosen here.
        String[][] cases = {{"", "", "", "Field cannot be Empty!"}, {"", "h", "c", "Name cannot be Empty!"},
            {"n", "", "c", "Ip/Host cannot be Empty!"}, {"n", "h", "", "Client Certificate cannot be Empty!"},
            {"n", "h", "c", "Please select category!"}};
        for (String[] c : cases) {
            type(add, c[0], c[1], c[2]);
            click(add.getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertTrue(add.isShowing());
        }
        // None of the refused saves wrote the servers file.
        assertFalse(new File(client.getFilesDir(), "Servers.js").exists());
    }

    @Test
    public void addServerIsRefusedWhileTheInjectorRuns() {
        OpenVPNClient client = launch();
        // The static flag is cleared right after the click, before any assertion, so a failing
        // assertion cannot leave it set for other tests. While it is set, no add dialog opens, and
        // the latest dialog stays the terms.
        InjectorService.isRunning = true;
        click(client.findViewById(R.id.add_server));
        InjectorService.isRunning = false;
        assertEquals("Stop! Acme Tunnel is still running in service", ShadowToast.getTextOfLatestToast());
        assertEquals("Terms Of Service", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void pickedOvpnFillsTheCertificateField() throws Exception {
        OpenVPNClient client = launch();
        external("my.ovpn", CERT);
        click(client.findViewById(R.id.add_server));
        AlertDialog add = dialog();
        click(add.findViewById(R.id.import_FileButton));
        pick("my.ovpn");
        EditText cert = add.findViewById(R.id.add_caEditText);
        // The picked file's text reaches the certificate field later than the click, so the check
        // polls for up to 3 s.
        assertTrue(host.until(() -> CERT.equals(cert.getText().toString()), 3000));
    }

    @Test
    public void offlineUpdateImportsThePickedDocument() throws Exception {
        OpenVPNClient client = launch();
        external("new.js", doc(client, "2.0").toString());
        menu(client, R.id.menu_update);
        // Chooses the offline source, then confirms, which opens the file chooser.
        click(dialog().findViewById(R.id.offline));
        click(dialog().findViewById(R.id.ok_update));
        AppHost.trapExit();
        pick("new.js");
        // Picking the file installs the document and exits. A config file is written for each
        // server, named as in the assertion below.
        assertTrue(AppHost.exitCalled);
        assertEquals("2.0", client.loadServersJson().getString("Version"));
        assertTrue(new File(client.getFilesDir(), "Example+3+Premium.ovpn").exists());
    }

    @Test
    public void newerOnlineDocumentIsOfferedAndInstalledOnUpdate() throws Exception {
        OpenVPNClient client = launchOffline();
        serve(doc(client, "1.0.1"));
        web.start();
        AlertDialog offer = onlineUpdate(client);
        // The offer shows the new version and the document's ChangedLog. Declining keeps the
        // installed 1.0.0.
        assertEquals("New Available Version: 1.0.1\nAdded Example 3.", shadowOf(offer).getMessage().toString());
        click(offer.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(offer.isShowing());
        assertEquals("1.0.0", client.loadServersJson().getString("Version"));

        // A second offer, this time accepted, installs 1.0.1. The version label, the stored
        // document and the profile list all update at once.
        click(onlineUpdate(client).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("1.0.1", ((TextView) client.findViewById(R.id.config_version)).getText().toString());
        assertEquals("1.0.1", client.loadServersJson().getString("Version"));
        assertTrue(items(client.findViewById(R.id.profile)).contains("Example 3 Premium"));
    }

    @Test
    public void sameOnlineVersionSaysNoUpdate() throws Exception {
        OpenVPNClient client = launchOffline();
        // Serving the installed document as it is makes the versions equal, so the reply is titled
        // No Update.
        serve(client.loadServersJson());
        web.start();
        assertEquals("No Update", shadowOf(onlineUpdate(client)).getTitle().toString());
    }

    @Test
    public void unreachableOnlineUpdateIsTold() {
        OpenVPNClient client = launchOffline();
        // The test expects the connection to loopback port 1 to fail, so the update ends in a
        // toast that starts with "Update failed: ".
        System.setProperty(AppHost.WEB, "http://127.0.0.1:1/servers.js");
        onlineUpdate(client);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Update failed: "));
    }

    @Test
    public void startInstallsNewerOnlineDocumentSilently() throws Exception {
        // An activity that is built but never launched is used only to read the bundled document.
        serve(doc(Robolectric.buildActivity(OpenVPNClient.class).get(), "1.0.1"));
        OpenVPNClient client = launch();
        web.start(); // the answer comes after the start has shown the profiles
        TextView version = client.findViewById(R.id.config_version);
        // The silent install happens after the start, so the version label is polled for up to 5
        // s.
        assertTrue(host.until(() -> "1.0.1".equals(version.getText().toString()), 5000));
        assertTrue(items(client.findViewById(R.id.profile)).contains("Example 3 Premium"));
    }

    @Test
    public void startInstallsNewerBundledDocumentAndTellsOfNewerApp() throws Exception {
        OpenVPNClient older = Robolectric.buildActivity(OpenVPNClient.class).get();
        // A saved document at version 0.9 with AppVersion 1.1 is replaced at the start by the
        // bundled 1.0.0, and an app-update dialog is shown.
        older.saveServersJson(doc(older, "0.9").put("AppVersion", "1.1"));
        OpenVPNClient client = launchOffline();
        assertEquals("App update available", shadowOf(dialog()).getTitle().toString());
        assertEquals("1.0.0", client.loadServersJson().getString("Version"));
        assertEquals("1.0.0", ((TextView) client.findViewById(R.id.config_version)).getText().toString());
    }

    @Test
    public void selectionsAreKeptAndImportedCredentialsStored() throws Exception {
        OpenVPNClient older = Robolectric.buildActivity(OpenVPNClient.class).get();
        JSONObject doc = doc(older, "1.0.0");
        // JSONArray accepts the unquoted keys and values, giving user u3 and pass p3 for the third
        // server.
        doc.getJSONArray("Servers").getJSONObject(2).put("ImportedPayload", new JSONArray("[{user:u3,pass:p3}]"));
        older.saveServersJson(doc);
        OpenVPNClient client = launch();
        ((Spinner) client.findViewById(R.id.network_list)).setSelection(2);
        ((Spinner) client.findViewById(R.id.profile)).setSelection(2);
        // The step runs the selection listeners, which store the selected server's imported
        // credentials in preferences.
        host.step();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(client);
        assertEquals("u3 p3", prefs.getString("imported_user", "") + " " + prefs.getString("imported_pass", ""));

        OpenVPNClient next = launch();
        // Network 2 is SNI Example. Both selections come back on the next launch.
        assertEquals("SNI Example", ((JSONObject) ((Spinner) next.findViewById(R.id.network_list)).getSelectedItem()).getString("Name"));
        assertEquals("Example 3 Premium", ((Spinner) next.findViewById(R.id.profile)).getSelectedItem());
    }

    @Test
    public void changeLogShowsTheDocumentsLog() throws Exception {
        OpenVPNClient client = launch();
        menu(client, R.id.change_log);
        // The change-log dialog's message is exactly the document's ChangedLog.
        assertEquals(client.loadServersJson().getString("ChangedLog"), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void versionsCompareNumberByNumber() {
        OpenVPNClient c = Robolectric.buildActivity(OpenVPNClient.class).get();
        assertTrue(OpenVPNClient.isNewerVersionFor(c, "1.0.1", "1.0.0"));
        // "1.10" beats "1.9", so parts compare as numbers, not text. "1.0.0" beats "1.0", so an
        // extra part counts even when it is zero. Equal versions are not newer.
        assertTrue(OpenVPNClient.isNewerVersionFor(c, "1.10", "1.9"));
        assertTrue(OpenVPNClient.isNewerVersionFor(c, "2", "1.9.9"));
        assertTrue(OpenVPNClient.isNewerVersionFor(c, "1.0.0", "1.0"));
        assertFalse(OpenVPNClient.isNewerVersionFor(c, "1.0.0", "1.0.0"));
        assertFalse(OpenVPNClient.isNewerVersionFor(c, "1.9", "1.10"));
        assertFalse(OpenVPNClient.isNewerVersionFor(c, "1.0", "1.0.0"));
    }
}
