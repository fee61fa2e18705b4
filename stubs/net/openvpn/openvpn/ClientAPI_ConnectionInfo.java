/* Stand-in for the OpenVPN core's connection info: every value is empty until filled. */
package net.openvpn.openvpn;

public class ClientAPI_ConnectionInfo {
    public String vpnIp4 = "";
    public String vpnIp6 = "";
    public String user = "";
    public String clientIp = "";
    public String serverHost = "";
    public String serverIp = "";
    public String serverPort = "";
    public String serverProto = "";

    public String getVpnIp4() {
        return vpnIp4;
    }

    public String getVpnIp6() {
        return vpnIp6;
    }

    public String getUser() {
        return user;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getServerProto() {
        return serverProto;
    }
}
