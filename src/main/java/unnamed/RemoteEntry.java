package unnamed;

/**
 * One "remote host port" line of an .ovpn text. proxyDirectives holds the "http-proxy..." lines
 * (joined by "\n") that OvpnConfig.render writes after this remote when useProxy is set.
 */
public class RemoteEntry {
    public String host;
    public String port;
    public boolean useProxy;
    public String proxyDirectives = "";

    public RemoteEntry(String host, String port) {
        this.host = host;
        this.port = port;
    }
}
