/* Stand-in for the OpenVPN app's HTTP proxy list: named proxies kept in SharedPreferences, plus a "None" entry that is not saved. */
package net.openvpn.openvpn;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

public class ProxyList {
    private static final String NONE = "None";
    private static final String LIST_KEY = "proxy_list";
    private static final String ENABLED_KEY = "proxy_enabled";

    private final SharedPreferences prefs;
    // name -> {name, host, port, username, password}; changes stay here until save()
    private final LinkedHashMap<String, JSONObject> proxies = new LinkedHashMap<>();
    private String enabled;

    public ProxyList(SharedPreferences prefs) {
        this.prefs = prefs;
        try {
            JSONArray array = new JSONArray(prefs.getString(LIST_KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject proxy = array.getJSONObject(i);
                proxies.put(proxy.getString("name"), proxy);
            }
        } catch (JSONException e) {
            // An unreadable list starts empty.
            proxies.clear();
        }
        enabled = prefs.getString(ENABLED_KEY, null);
    }

    public int size() {
        return proxies.size();
    }

    public String[] get_name_list(boolean withNone) {
        String[] names = new String[proxies.size() + (withNone ? 1 : 0)];
        int i = 0;
        if (withNone) {
            names[i++] = NONE;
        }
        for (String name : proxies.keySet()) {
            names[i++] = name;
        }
        return names;
    }

    public String get_enabled(boolean noneIfUnset) {
        if (enabled == null && noneIfUnset) {
            return NONE;
        }
        return enabled;
    }

    public void set_enabled(String name) {
        enabled = is_none(name) ? null : name;
    }

    public boolean is_none(String name) {
        return NONE.equals(name);
    }

    public boolean has_saved_creds(String name) {
        JSONObject proxy = proxies.get(name);
        return proxy != null && (proxy.optString("username").length() > 0 || proxy.optString("password").length() > 0);
    }

    public void forget_creds(String name) {
        JSONObject proxy = proxies.get(name);
        if (proxy != null) {
            proxy.remove("username");
            proxy.remove("password");
        }
    }

    public void remove(String name) {
        proxies.remove(name);
        if (name.equals(enabled)) {
            enabled = null;
        }
    }

    public void save() {
        JSONArray array = new JSONArray();
        for (JSONObject proxy : proxies.values()) {
            array.put(proxy);
        }
        prefs.edit().putString(LIST_KEY, array.toString()).putString(ENABLED_KEY, enabled).apply();
    }
}
