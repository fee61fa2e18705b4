/* Stand-in for the OpenVPN app's saved-password helper: passwords by type ("auth", "pk") and profile name in SharedPreferences. */
package net.openvpn.openvpn;

import android.content.SharedPreferences;

public class PasswordUtil {
    private final SharedPreferences prefs;

    public PasswordUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    private static String key(String type, String name) {
        return "pwd:" + type + "." + name;
    }

    public String get(String type, String name) {
        return prefs.getString(key(type, name), null);
    }

    public void set(String type, String name, String value) {
        prefs.edit().putString(key(type, name), value).apply();
    }

    public void remove(String type, String name) {
        prefs.edit().remove(key(type, name)).apply();
    }
}
