/* Stand-in for the OpenVPN app's preference helper: plain and per-profile values in SharedPreferences. */
package net.openvpn.openvpn;

import android.content.SharedPreferences;

public class PrefUtil {
    private final SharedPreferences prefs;

    public PrefUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    private static String profileKey(String profile, String key) {
        return "profile:" + profile + "." + key;
    }

    public String get_string(String key) {
        return prefs.getString(key, null);
    }

    public void set_string(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean get_boolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void set_boolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String get_string_by_profile(String profile, String key) {
        return get_string(profileKey(profile, key));
    }

    public void set_string_by_profile(String profile, String key, String value) {
        set_string(profileKey(profile, key), value);
    }

    public boolean get_boolean_by_profile(String profile, String key, boolean def) {
        return get_boolean(profileKey(profile, key), def);
    }

    public void set_boolean_by_profile(String profile, String key, boolean value) {
        set_boolean(profileKey(profile, key), value);
    }
}
