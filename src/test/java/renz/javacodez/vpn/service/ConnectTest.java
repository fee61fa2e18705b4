/*
 * Robolectric tests that drive the OpenVPNClient activity through AppHost against a loopback
 * server playing the far side. That server is either a plain socket acting as an HTTP proxy or a
 * TLS server socket. serve starts the far side on a background thread and publishes what it saw
 * through the volatile fields received and sni. launch points the first saved server at that port,
 * and the test then clicks connect. Each test asserts that host.until reports the expected event,
 * status text or log line within its limit. tearDown shuts the host down and closes the far
 * socket.
 */
package renz.javacodez.vpn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import fakenetvpn.com.xyruss.solution.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.ExtendedSSLSession;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renz.javacodez.vpn.AppHost;
import renz.javacodez.vpn.activities.OpenVPNClient;

/** Connect and disconnect through the injector, against loopback servers that play the far side. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * A new host is built for every test in setUp and shut down in tearDown.
     */
    private AppHost host;
    /**
     * The current test's listening socket: set by serve, or directly in the silent-proxy test;
     * launch reads its port from here.
     */
    private ServerSocket far;
    /**
     * The request head the far side read before answering; volatile because the server thread
     * writes it and the test thread reads it after waiting.
     */
    private volatile String received;
    /**
     * The server name taken from the TLS handshake; it stays null unless the server socket is TLS.
     */
    private volatile String sni;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        host.shutdown();
        // far stays null in tests that open no server, such as the transport-error test.
        if (far != null) {
            far.close();
        }
    }

    // Plays the remote proxy (or TLS server): records what comes first, answers, then echoes.
    private void serve(ServerSocket server, String answer) throws Exception {
        // Stored so that tearDown closes it, which also ends a blocked accept or read on the
        // serving thread.
        far = server;
        new Thread(() -> {
            // Only one connection is accepted; try-with-resources closes it when the echo loop
            // ends.
            try (Socket s = server.accept()) {
                if (s instanceof SSLSocket) {
                    SSLSocket ssl = (SSLSocket) s;
                    // The handshake is forced first so that the session and the names the client
                    // requested exist before they are read.
                    ssl.startHandshake();
                    try {
                        // If several names were requested, the last one wins.
                        for (SNIServerName name : ((ExtendedSSLSession) ssl.getSession()).getRequestedServerNames()) {
                            sni = new String(name.getEncoded(), StandardCharsets.US_ASCII);
                        }
                    } catch (UnsupportedOperationException conscrypt) {
                        // Conscrypt's session keeps the name behind a method of its own
                        java.lang.reflect.Method name = ssl.getSession().getClass().getMethod("getRequestedServerName");
                        // Reflection is needed because the fallback method is not on the public
                        // session interface.
                        name.setAccessible(true);
                        sni = (String) name.invoke(ssl.getSession());
                    }
                }
                InputStream in = s.getInputStream();
                StringBuilder head = new StringBuilder();
                // With a null answer (the TLS test) no head is read and the connection goes
                // straight to echoing.
                while (answer != null && !head.toString().endsWith("\r\n\r\n")) {
                    head.append((char) in.read());
                }
                // In the TLS test this stays the empty string.
                received = head.toString();
                OutputStream out = s.getOutputStream();
                if (answer != null) {
                    out.write(answer.getBytes(StandardCharsets.US_ASCII));
                }
                byte[] buf = new byte[1024];
                // Echoing everything the client sends gives the client traffic back, which is what
                // lets the bytes_in counter rise above 0.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                // the app went away
            }
        }).start();
    }

    // The first server of the saved document points at the loopback side, then the app starts.
    private OpenVPNClient launch(String key, int port, int network) throws Exception {
        // Starts the launcher activity, as a user tapping the app icon would.
        OpenVPNClient client = (OpenVPNClient) host.launch(host.launcherIntent());
        JSONObject doc = client.loadServersJson();
        // The port is stored as a string under a key that depends on the mode: SquidPort for the
        // proxy tests and OpenVPNSSLPort for the TLS test.
        doc.getJSONArray("Servers").getJSONObject(0).put(key, String.valueOf(port));
        client.saveServersJson(doc);
        // The configs are rebuilt from the edited document so that the new port is used by the
        // next connect.
        client.rebuildServerConfigs();
        ((Spinner) client.findViewById(R.id.network_list)).setSelection(network);
        return client;
    }

    private boolean shown(OpenVPNClient client, int id) {
        // INVISIBLE and GONE both count as not shown.
        return client.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String logText() {
        StringBuilder text = new StringBuilder();
        // Item texts are joined without separators, so a contains check can also match across two
        // entries.
        host.vpn.getLogHistory().forEach(item -> text.append(item.text));
        return text.toString();
    }

    @Test
    public void payloadThroughTheRemoteProxyThenDisconnect() throws Exception {
        // Port 0 gives a free ephemeral port; the answer is a 2xx status, which the client accepts
        // as a tunnel.
        serve(new ServerSocket(0), "HTTP/1.1 200 Connection established\r\n\r\n");
        OpenVPNClient client = launch("SquidPort", far.getLocalPort(), 1);
        client.findViewById(R.id.connect).performClick();
        // Waits up to 10 s for the last VPN event to carry the connected name.
        assertTrue(host.until(() -> host.vpn.getLastEvent() != null && host.vpn.getLastEvent().nameRes == R.string.connected, 10000));
        assertEquals("CONNECT 127.0.0.1:1194 HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n", received);
        assertEquals("Connected", ((TextView) client.findViewById(R.id.status)).getText().toString());
        assertTrue(shown(client, R.id.disconnect));
        TextView bytesIn = client.findViewById(R.id.bytes_in);
        // A non-empty value other than "0" shows that echoed traffic came back through the tunnel.
        assertTrue(host.until(() -> bytesIn.getText().length() > 0 && !bytesIn.getText().toString().equals("0"), 5000));

        client.findViewById(R.id.disconnect).performClick();
        // Both the VPN and InjectorService must stop; checking only one would miss a half-stopped
        // state.
        assertTrue(host.until(() -> !host.vpn.isConnected() && !InjectorService.isRunning, 5000));
        assertTrue(shown(client, R.id.connect));
        // The proxy's status line is logged with the FROM PROXY prefix.
        assertTrue(logText().contains("FROM PROXY: HTTP/1.1 200 Connection established"));
    }

    @Test
    public void sslModeSendsTheNetworksSni() throws Exception {
        // The key store lives in the app's cache dir.
        File store = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tls.p12");
        // The JDK's keytool generates the RSA key pair; waitFor blocks until the file is written,
        // so the load below finds it.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
            "-alias", "far", "-dname", "CN=far", "-keystore", store.getPath(), "-storepass", "secret")
            .inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new java.io.FileInputStream(store), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random give the defaults; the server only needs its own
        // key.
        context.init(kmf.getKeyManagers(), null, null);
        // A null answer makes serve skip the head and echo right after the handshake.
        serve(context.getServerSocketFactory().createServerSocket(0), null);

        OpenVPNClient client = launch("OpenVPNSSLPort", far.getLocalPort(), 2);
        ((CheckBox) client.findViewById(R.id.ovpn_SSLcheckbox)).setChecked(true);
        client.findViewById(R.id.connect).performClick();
        assertTrue(host.until(() -> host.vpn.getLastEvent() != null && host.vpn.getLastEvent().nameRes == R.string.connected, 10000));
        // The name the server saw in the ClientHello must be the network's host, not the loopback
        // address.
        assertEquals("www.example.com", sni);
    }

    @Test
    public void refusingProxyEndsInAnError() throws Exception {
        // A 403 answer must make the client give up instead of treating the tunnel as open.
        serve(new ServerSocket(0), "HTTP/1.1 403 Forbidden\r\n\r\n");
        OpenVPNClient client = launch("SquidPort", far.getLocalPort(), 1);
        client.findViewById(R.id.connect).performClick();
        // CORE_THREAD_INACTIVE is the last event once the engine thread ends, so the log is
        // complete when it appears.
        assertTrue(host.until(() -> logText().contains("EVENT: CORE_THREAD_INACTIVE"), 10000));
        assertTrue(logText().contains("FROM PROXY: HTTP/1.1 403 Forbidden"));
        assertTrue(logText().contains("EVENT: PROXY_ERROR HTTP/1.1 403 Forbidden"));
        assertFalse(host.vpn.isConnected());
    }

    @Test
    public void transportErrorShowsFromTheProxyPartOrWhole() {
        // No server is needed, because events are injected straight into the VPN service.
        OpenVPNClient client = (OpenVPNClient) host.launch(host.launcherIntent());
        TextView status = client.findViewById(R.id.status);
        host.vpn.onEngineEvent("TRANSPORT_ERROR", "Connection refused via HTTP proxy 127.0.0.1:8989");
        // step lets the queued main-thread status update run before the text is read.
        host.step();
        // When the info contains "via HTTP proxy", the status keeps only the part from "via" on,
        // after "Transport error ".
        assertEquals("Transport error via HTTP proxy 127.0.0.1:8989", status.getText().toString());
        host.vpn.onEngineEvent("TRANSPORT_ERROR", "Connection reset");
        host.step();
        // Otherwise the whole info follows "Transport error : ".
        assertEquals("Transport error : Connection reset", status.getText().toString());
    }

    @Test
    public void silentProxyTimesOutAndStops() throws Exception {
        // The socket is never accepted, so the client's TCP connect succeeds but no answer ever
        // comes.
        far = new ServerSocket(0);
        OpenVPNClient client = launch("SquidPort", far.getLocalPort(), 1);
        // The timeout is stored as the string "1" and written with commit, so it is in place
        // before the click reads it.
        PreferenceManager.getDefaultSharedPreferences(client).edit().putString("conn_timeout", "1").commit();
        client.findViewById(R.id.connect).performClick();
        assertTrue(host.until(() -> logText().contains("EVENT: CONNECTION_TIMEOUT"), 10000));
        // After the timeout event the injector service must also stop by itself.
        assertTrue(host.until(() -> !InjectorService.isRunning, 5000));
    }
}
