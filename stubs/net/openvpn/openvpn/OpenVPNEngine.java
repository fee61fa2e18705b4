/*
 * Stand-in for the OpenVPN engine (a native core in the original app). It reaches the profile's
 * first remote through the profile's http-proxy with an HTTP CONNECT, reports the engine's events
 * (RESOLVE, WAIT_PROXY, CONNECTING, CONNECTED or the error, DISCONNECTED) and counts the bytes of a
 * keepalive that crosses the tunnel once a second. No encryption, no TUN device.
 */
package net.openvpn.openvpn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class OpenVPNEngine implements Runnable {
    /** Receives each event on the engine's thread. */
    public interface Listener {
        void onEngineEvent(String name, String info);
    }

    private static final byte[] KEEPALIVE = "OVPN-KEEPALIVE\r\n".getBytes(StandardCharsets.US_ASCII);

    private final String profile;
    private final int timeoutSeconds;
    private final Listener listener;
    private volatile Socket socket;
    private volatile boolean stopped;
    private volatile long bytesIn;
    private volatile long bytesOut;
    private volatile long connectedAt;
    private volatile long lastPacketAt;

    public OpenVPNEngine(String profile, int timeoutSeconds, Listener listener) {
        this.profile = profile;
        this.timeoutSeconds = timeoutSeconds;
        this.listener = listener;
    }

    public void start() {
        new Thread(this, "OpenVPNEngine").start();
    }

    public void stop() {
        stopped = true;
        close();
    }

    public long getBytesIn() {
        return bytesIn;
    }

    public long getBytesOut() {
        return bytesOut;
    }

    /** Milliseconds since the tunnel came up, 0 before. */
    public long getConnectedMillis() {
        return connectedAt == 0 ? 0 : System.currentTimeMillis() - connectedAt;
    }

    /** Milliseconds since the last bytes came in, -1 before any. */
    public long getLastPacketMillis() {
        return lastPacketAt == 0 ? -1 : System.currentTimeMillis() - lastPacketAt;
    }

    @Override
    public void run() {
        listener.onEngineEvent("CORE_THREAD_ACTIVE", "");
        String[] remote = directive("remote");
        String[] proxy = directive("http-proxy");
        String via = proxy == null ? "" : " via HTTP proxy " + proxy[1] + ":" + proxy[2];
        try {
            if (remote == null || remote.length < 3) {
                throw new IOException("no remote in profile");
            }
            listener.onEngineEvent("RESOLVE", remote[1]);
            InetAddress.getByName(remote[1]);
            Socket s = new Socket();
            socket = s;
            int timeout = timeoutSeconds * 1000;
            s.setSoTimeout(timeout);
            if (proxy != null) {
                listener.onEngineEvent("WAIT_PROXY", proxy[1] + ":" + proxy[2]);
                s.connect(new InetSocketAddress(proxy[1], Integer.parseInt(proxy[2])), timeout);
                send(s.getOutputStream(), ("CONNECT " + remote[1] + ":" + remote[2] + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                String status = readHead(s.getInputStream());
                if (!status.matches("HTTP/\\d\\.\\d 2\\d\\d.*")) {
                    listener.onEngineEvent("PROXY_ERROR", status.isEmpty() ? "no answer" + via : status);
                    return;
                }
            } else {
                s.connect(new InetSocketAddress(remote[1], Integer.parseInt(remote[2])), timeout);
            }
            listener.onEngineEvent("CONNECTING", remote[1] + ":" + remote[2]);
            connectedAt = System.currentTimeMillis();
            listener.onEngineEvent("CONNECTED", "");
            pump(s);
        } catch (SocketTimeoutException e) {
            if (!stopped) {
                listener.onEngineEvent("CONNECTION_TIMEOUT", "");
            }
        } catch (IOException | RuntimeException e) {
            if (!stopped) {
                listener.onEngineEvent("TRANSPORT_ERROR", e.getMessage() + via);
            }
        } finally {
            close();
            connectedAt = 0;
            listener.onEngineEvent("DISCONNECTED", "");
            listener.onEngineEvent("CORE_THREAD_INACTIVE", "");
        }
    }

    // Sends a keepalive every second and counts what comes back, until either side closes.
    private void pump(Socket s) throws IOException {
        s.setSoTimeout(1000);
        InputStream in = s.getInputStream();
        byte[] buf = new byte[4096];
        while (!stopped) {
            long sent = System.currentTimeMillis();
            send(s.getOutputStream(), KEEPALIVE);
            try {
                int n = in.read(buf);
                if (n < 0) {
                    return;
                }
                bytesIn += n;
                lastPacketAt = System.currentTimeMillis();
                Thread.sleep(Math.max(0, sent + 1000 - lastPacketAt));
            } catch (SocketTimeoutException e) {
                // nothing came back this second
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void send(OutputStream out, byte[] data) throws IOException {
        out.write(data);
        out.flush();
        bytesOut += data.length;
    }

    // Reads the proxy's answer up to the empty line and returns its status line.
    private String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c;
        while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0) {
            head.append((char) c);
        }
        int eol = head.indexOf("\r\n");
        return eol < 0 ? head.toString().trim() : head.substring(0, eol);
    }

    // The first line of the profile that starts with the directive, split on blanks.
    private String[] directive(String name) {
        try (BufferedReader reader = new BufferedReader(new StringReader(profile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts[0].equals(name)) {
                    return parts;
                }
            }
        } catch (IOException e) {
            // a string reader does not fail
        }
        return null;
    }

    private void close() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
