package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The tunnel settings that OpenVPNClient chooses and InjectorService reads, kept in the default
 * SharedPreferences under "tunnel_..." keys. Each getInstance call gives a new wrapper; the state is
 * in the preferences only.
 */
public class TunnelConfig {
    private final SharedPreferences prefs;

    private TunnelConfig(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static TunnelConfig getInstance(Context context) {
        return new TunnelConfig(PreferenceManager.getDefaultSharedPreferences(context));
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setProfileName(String name) {
        put("tunnel_profile_name", name);
    }

    public boolean isCustomPayload() {
        return prefs.getBoolean("tunnel_custom_payload", false);
    }

    public void setCustomPayload(boolean custom) {
        prefs.edit().putBoolean("tunnel_custom_payload", custom).apply();
    }

    /** 0 HTTP proxy with payload, 1 SSL with SNI, 2 UDP, 9 direct. */
    public void setTunnelType(int type) {
        prefs.edit().putInt("tunnel_type", type).apply();
    }

    public int getMode() {
        return prefs.getInt("tunnel_type", 0);
    }

    public String getServerPort() {
        return get("tunnel_server_port");
    }

    public void setServerPort(String port) {
        put("tunnel_server_port", port);
    }

    public String getSni() {
        return get("tunnel_sni");
    }

    public void setSni(String sni) {
        put("tunnel_sni", sni);
    }

    public String getProxyHost() {
        return get("tunnel_proxy_host");
    }

    public void setProxyHost(String host) {
        put("tunnel_proxy_host", host);
    }

    public String getProxyPort() {
        return get("tunnel_proxy_port");
    }

    public void setProxyPort(String port) {
        put("tunnel_proxy_port", port);
    }

    public String getPayload() {
        return get("tunnel_payload");
    }

    public void setPayload(String payload) {
        put("tunnel_payload", payload);
    }

    public String getConfigVersion() {
        return get("tunnel_config_version");
    }

    public void setConfigVersion(String version) {
        put("tunnel_config_version", version);
    }
}
