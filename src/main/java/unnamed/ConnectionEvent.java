package unnamed;

import android.content.Context;

import fakenetvpn.com.xyruss.solution.R;

import java.util.HashMap;
import java.util.Map;

/**
 * One engine or profile event as the screens show it: the status text, icon, progress and
 * priority come from one table keyed by the event name.
 */
public class ConnectionEvent {
    public static final int FLAG_ERROR = 8;
    public static final int FLAG_PROFILE_IMPORTED = 0x20;

    // name -> {string resource, icon (-1 keeps the current one), progress, priority, flags}
    private static final Map<String, int[]> TABLE = new HashMap<>();

    static {
        row("NONE", R.string.ready, R.drawable.info, 0, 1, 0);
        row("CORE_THREAD_ACTIVE", R.string.core_thread_active, -1, 0, 0, 0);
        row("CORE_THREAD_INACTIVE", R.string.core_thread_inactive, -1, 0, 0, 0);
        row("RESOLVE", R.string.resolve, R.drawable.connecting, 10, 1, 0);
        row("WAIT_PROXY", R.string.wait_proxy, R.drawable.connecting, 30, 1, 0);
        row("CONNECTING", R.string.connecting, R.drawable.connecting, 60, 1, 0);
        row("CONNECTED", R.string.connected, R.drawable.connected, 100, 2, 0);
        row("DISCONNECTED", R.string.disconnected, R.drawable.disconnected, 0, 2, 0);
        row("TRANSPORT_ERROR", R.string.transport_error, R.drawable.error, 0, 2, FLAG_ERROR);
        row("PROXY_ERROR", R.string.proxy_error, R.drawable.error, 0, 2, FLAG_ERROR);
        row("CONNECTION_TIMEOUT", R.string.connection_timeout, R.drawable.error, 0, 2, FLAG_ERROR);
        row("AUTH_FAILED", R.string.auth_failed, R.drawable.error, 0, 2, FLAG_ERROR);
        row("TAP_NOT_SUPPORTED", R.string.tap_not_supported, R.drawable.error, 0, 2, FLAG_ERROR);
        row("TUN_IFACE_CREATE", R.string.tun_iface_create, R.drawable.error, 0, 2, FLAG_ERROR);
        row("INFO", R.string.info_msg, -1, 0, 0, 0);
        row("WARN", R.string.warn_msg, -1, 0, 1, 0);
        row("PROFILE_IMPORT_SUCCESS", R.string.profile_import_success, R.drawable.info, 0, 2, FLAG_PROFILE_IMPORTED);
        row("PROFILE_DELETE_SUCCESS", R.string.profile_delete_success, R.drawable.info, 0, 2, 0);
        row("PROFILE_RENAME_SUCCESS", R.string.profile_rename_success, R.drawable.info, 0, 2, 0);
        row("PROFILE_NOT_FOUND", R.string.profile_not_found, R.drawable.error, 0, 2, FLAG_ERROR);
    }

    public final String name;
    public final String info;
    public final String error;
    public final String attention;
    public final int nameRes;
    public final int iconRes;
    public final int progress;
    public final int priority;
    public final int flags;

    private static void row(String name, int nameRes, int iconRes, int progress, int priority, int flags) {
        TABLE.put(name, new int[]{nameRes, iconRes, progress, priority, flags});
    }

    /**
     * Builds the event for an engine or profile event name. Unknown names show as plain info with
     * priority 0, so they reach the log but leave the status line alone.
     */
    public ConnectionEvent(String name, String info) {
        int[] row = TABLE.containsKey(name) ? TABLE.get(name) : TABLE.get("INFO");
        this.name = name;
        this.info = info != null ? info : "";
        this.nameRes = row[0];
        this.iconRes = row[1];
        this.progress = row[2];
        this.priority = row[3];
        this.flags = row[4];
        this.error = (flags & FLAG_ERROR) != 0 ? name + ": " + this.info : null;
        this.attention = null;
    }

    /** The state shown before the service reports anything. */
    public static ConnectionEvent initial() {
        return new ConnectionEvent("NONE", "");
    }

    /** A failed login needs new credentials from the user. */
    public boolean needsUserInput(Context context) {
        return nameRes == R.string.auth_failed;
    }
}
