/*
 * onStartCommand binds the listening socket once and announces it with a broadcast. run then
 * accepts connections on its own thread and hands each one to a new thread running handle. handle
 * reads the request head, opens the outgoing socket with open, answers the engine, and passes both
 * sockets to two pipe threads. Accepted and opened sockets are all tracked in one shared set, so
 * onDestroy can close every live connection from the main thread.
 */
package renz.javacodez.vpn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import unnamed.TunnelConfig;

/**
 * Local HTTP proxy on 127.0.0.1:8989 for the OpenVPN engine. It reads the engine's
 * "CONNECT host:port" request and, by the tunnel type that OpenVPNClient stored in TunnelConfig,
 * sends the payload to the remote proxy (0), opens TLS with the SNI to the server's SSL port (1) or
 * goes straight to the server (2, 9); then it relays both ways.
 */
public class InjectorService extends Service implements Runnable {
    /**
     * Sent only to this package, and only after the bind succeeds, so a receiver knows the port
     * already accepts connections.
     */
    public static final String ACTION_LISTENING = "renz.javacodez.vpn.INJECTOR_LISTENING";
    public static final int PORT = 8989;
    /**
     * Set true only after a successful bind and false in onDestroy; it is static, so other classes
     * in the process can read it without a binding.
     */
    public static boolean isRunning = false;

    /**
     * Holds every accepted client and opened remote so onDestroy can close them all. It is
     * synchronized because the accept, handler and pipe threads all add to it and remove from it,
     * and the loop in onDestroy also takes its lock explicitly.
     */
    private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());
    private ServerSocket server;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The server == null check turns repeated START intents into no-ops while a listener is
        // bound; a null intent or any other action does nothing.
        if (intent != null && "START".equals(intent.getAction()) && server == null) {
            OpenVPNService.log("Injector Service Start");
            try {
                server = new ServerSocket();
                // Reuse is enabled before bind so port 8989 can be bound again soon after a
                // previous instance closed it.
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
            } catch (IOException e) {
                OpenVPNService.log("Injector error: " + e.getMessage());
                // Cleared so that a later START intent tries to bind again.
                server = null;
                stopSelf();
                return START_NOT_STICKY;
            }
            isRunning = true;
            new Thread(this, "InjectorService").start();
            OpenVPNService.log("Listening to localport " + PORT);
            sendBroadcast(new Intent(ACTION_LISTENING).setPackage(getPackageName()));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        if (server != null) {
            closeQuietly(server);
            server = null;
            synchronized (sockets) {
                for (Socket s : sockets) {
                    closeQuietly(s);
                }
            }
            OpenVPNService.log("InjectorService Stopped");
        }
        super.onDestroy();
    }

    @Override
    public void run() {
        // Works on a local copy of the socket; onDestroy closes it, which makes accept throw and
        // isClosed return true, and that ends the loop.
        ServerSocket listening = server;
        while (listening != null && !listening.isClosed()) {
            try {
                final Socket client = listening.accept();
                // Registered before its handler thread starts, so onDestroy can close it even
                // while the head is still being read.
                sockets.add(client);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handle(client);
                    }
                }).start();
            } catch (IOException e) {
                // closed by onDestroy
            }
        }
    }

    private void handle(Socket client) {
        Socket remote = null;
        try {
            String[] target = readHead(client.getInputStream()).split(" ")[1].split(":");
            TunnelConfig config = TunnelConfig.getInstance(this);
            remote = open(config, target[0], target[1]);
            sockets.add(remote);
            String answer = "HTTP/1.1 200 Connection established";
            // In mode 0 the remote proxy's own status line replaces the fixed success answer; the
            // other modes always report success once open returns.
            if (config.getMode() == 0) {
                answer = readHead(remote.getInputStream());
                OpenVPNService.log("FROM PROXY: " + answer);
            }
            // the engine gets the proxy's own status, so a refusal reaches it as an error
            client.getOutputStream().write((answer + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // Only a 2xx status, such as "HTTP/1.1 200 OK", starts relaying; "HTTP/1.1 403
            // Forbidden" is logged and both sockets are closed.
            if (answer.matches("HTTP/\\d\\.\\d 2\\d\\d.*")) {
                // Starts one thread per direction. The return skips the closes below, because the
                // pipes now own both sockets.
                pipe(remote, client);
                pipe(client, remote);
                return;
            }
            OpenVPNService.log("Proxy Error: " + answer);
        } catch (Exception e) {
            OpenVPNService.log("Injector error: " + e.getMessage());
        }
        // Reached on a non-2xx answer or on any exception; remote is still null if open failed.
        closeQuietly(client);
        closeQuietly(remote);
    }

    // Opens the way to the server by tunnel type: the remote proxy with the payload sent (0), TLS
    // with the SNI (1) or the server itself (2, 9).
    private Socket open(TunnelConfig config, String host, String port) throws Exception {
        // Only 0 and 1 are tested, so any other mode value, not just 2 and 9, falls through to the
        // direct connection.
        int mode = config.getMode();
        if (mode == 0) {
            OpenVPNService.log("Connection Type: HTTP Proxy " + config.getProxyHost() + ":" + config.getProxyPort());
            Socket proxy = new Socket(config.getProxyHost(), Integer.parseInt(config.getProxyPort()));
            // The placeholders are expanded, and the result is written exactly as is with nothing
            // appended, so the payload must end its own head, for example with [crlf][crlf].
            String payload = fill(config.getPayload(), host, port);
            OpenVPNService.log("TO PROXY: " + payload.split("\r\n")[0]);
            proxy.getOutputStream().write(payload.getBytes(StandardCharsets.ISO_8859_1));
            proxy.getOutputStream().flush();
            return proxy;
        }
        String serverPort = config.getServerPort().isEmpty() ? port : config.getServerPort();
        if (mode == 1) {
            OpenVPNService.log("Connection Type: SSL/TLS " + host + ":" + serverPort + " SNI " + config.getSni());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new AnyCertificate()}, null);
            Socket server = new Socket(host, Integer.parseInt(serverPort));
            // the name given for the layered socket is the SNI that the handshake sends
            SSLSocket ssl = (SSLSocket) context.getSocketFactory()
                .createSocket(server, config.getSni().isEmpty() ? host : config.getSni(), server.getPort(), true);
            // The handshake runs here, so a failure reaches the catch in handle before anything is
            // written back to the engine.
            ssl.startHandshake();
            OpenVPNService.log("FROM PROXY: TLS handshake established with " + config.getSni());
            return ssl;
        }
        OpenVPNService.log("Connection Type: Direct " + host + ":" + serverPort);
        return new Socket(host, Integer.parseInt(serverPort));
    }

    /**
     * With host a.b and port 443, "CONNECT [host_port] HTTP/1.1[crlf][crlf]" becomes "CONNECT
     * a.b:443 HTTP/1.1\r\n\r\n".
     */
    private static String fill(String payload, String host, String port) {
        return payload.replace("[host_port]", host + ":" + port)
            .replace("[host]", host)
            .replace("[port]", port)
            .replace("[crlf]", "\r\n")
            .replace("[cr]", "\r")
            .replace("[lf]", "\n");
    }

    // Reads a request or answer up to the empty line and returns its first line.
    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c;
        // Reads one byte at a time, so nothing after the blank line is consumed and those bytes
        // stay in the stream for the pipes. The loop also stops if the stream ends first.
        while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0) {
            head.append((char) c);
        }
        int eol = head.indexOf("\r\n");
        // If the stream ended before any CRLF, the whole text is returned trimmed; an empty stream
        // gives "".
        return eol < 0 ? head.toString().trim() : head.substring(0, eol);
    }

    // Copies one direction on its own thread; the end of either side closes both.
    private void pipe(final Socket from, final Socket to) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each chunk is flushed as soon as it is written, so small packets are not held
                // back in a buffer.
                byte[] buf = new byte[8192];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buf)) >= 0) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                } catch (IOException e) {
                    // one side went away
                }
                // Closing both sockets makes the read in the opposite pipe fail, so both threads
                // end when either side does.
                closeQuietly(from);
                closeQuietly(to);
                sockets.remove(from);
                sockets.remove(to);
            }
        }).start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    // SNI tunnels reach servers by address, so the certificate is not checked.
    private static class AnyCertificate implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
