/*
 * Activity base that binds to OpenVPNService, passes the service's connection events and log
 * entries to overridable hooks, and reads profiles, proxies, stats and log history from the bound
 * service. The content intent reaches the service only if prepareNotifications ran before the
 * binding completed. The service listener is added on connect and removed on unbind. The class
 * also loads and saves the servers JSON document in app storage, copies PKCS#12 files in, and
 * keeps every dialog it shows so releaseDialogs can dismiss them.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.Toast;

import fakenetvpn.com.xyruss.solution.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.openvpn.openvpn.PrefUtil;
import net.openvpn.openvpn.ProxyList;

import org.json.JSONException;
import org.json.JSONObject;

import renz.javacodez.vpn.service.InjectorService;
import renz.javacodez.vpn.service.OpenVPNService;

/**
 * Base of both screens: binds to OpenVPNService and forwards its state, profiles, stats and log,
 * keeps the servers document and shows the common dialogs.
 */
public class OpenVPNClientBase extends Activity {
    /**
     * The same name is used for the saved copy in the app's files and for the bundled copy in
     * assets.
     */
    static final String SERVERS_FILE = "Servers.js";

    /**
     * Set when the binding completes and null before that or after unbinding; most getters below
     * return null while it is null.
     */
    public OpenVPNService vpnService;
    /**
     * The result of bindService; doUnbindService unbinds only when this is true, so a second call,
     * or a call after a failed bind, skips unbindService.
     */
    private boolean bound;
    /**
     * Guards unregisterReceiver, which throws for a receiver that is not registered.
     */
    private boolean receiverRegistered;
    private PrefUtil prefUtil;
    /**
     * Built by createContentIntent in prepareNotifications; it stays null unless a subclass
     * overrides that method.
     */
    private PendingIntent contentIntent;
    /**
     * Each error and warning dialog shown here is added to this list, and nothing removes it when
     * the user closes it, so the list keeps growing until releaseDialogs runs.
     */
    private final List<Dialog> dialogs = new ArrayList<>();

    /**
     * A single instance, so the object added on bind is the same one removed on unbind.
     */
    private final OpenVPNService.EventListener serviceListener = new OpenVPNService.EventListener() {
        @Override
        public void onConnectionEvent(ConnectionEvent event) {
            OpenVPNClientBase.this.onConnectionEvent(event);
        }

        @Override
        public void onLogEntry(LogItem item) {
            OpenVPNClientBase.this.onLogEntry(item);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is the service's in-process LocalBinder, so the service object is reached
            // directly and not through IPC.
            vpnService = ((OpenVPNService.LocalBinder) binder).getService();
            vpnService.addListener(serviceListener);
            if (contentIntent != null) {
                vpnService.setContentIntent(contentIntent);
            }
            // Runs last, after the service field and listener are set, so subclasses can read
            // state through the getters.
            onPostBind();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped; bound stays true, so doUnbindService still unbinds
            // later and skips removeListener.
            vpnService = null;
        }
    };

    // InjectorService tells when it listens; the screen then connects the profile.
    private final BroadcastReceiver injectorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast that matches the filter's action triggers the hook; the intent's
            // contents are not read.
            onProfileReady();
        }
    };

    /**
     * Turns the UTF-8 bytes into Base64 on one line, so "ab" becomes "YWI="; the encoding
     * exception cannot happen for UTF-8 and is rethrown unchecked.
     */
    public static String encodeCert(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encodeCert; malformed Base64 makes decode throw IllegalArgumentException, which is
     * not caught here.
     */
    public static String decodeCert(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Example: 3725 gives 1 hour, 3725/60 = 62 and 62 % 60 = 2 minutes, and 5 seconds, so
     * "1:02:05"; hours do not wrap, so 90000 gives "25:00:00".
     */
    public static String formatDuration(int seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * The four hooks here do nothing; onPostBind runs after each binding, and onProfileReady on
     * each injector broadcast.
     */
    public void onPostBind() {
    }

    public void onProfileReady() {
    }

    public void onConnectionEvent(ConnectionEvent event) {
    }

    public void onLogEntry(LogItem item) {
    }

    /**
     * Returns null here, so the service gets no content intent unless a subclass overrides this.
     */
    public PendingIntent createContentIntent(int requestCode) {
        return null;
    }

    public void doBindService() {
        // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while the
        // binding lasts.
        bound = bindService(new Intent(this, OpenVPNService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void doUnbindService() {
        if (bound) {
            // Skipped after onServiceDisconnected, when the reference is already gone.
            if (vpnService != null) {
                vpnService.removeListener(serviceListener);
            }
            unbindService(connection);
            bound = false;
            vpnService = null;
        }
    }

    /**
     * Registers the receiver before binding, so a broadcast that arrives while the binding is
     * still pending reaches onProfileReady.
     */
    public void prepareService() {
        IntentFilter filter = new IntentFilter(InjectorService.ACTION_LISTENING);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This flag stops the receiver from getting broadcasts sent by other apps.
            registerReceiver(injectorReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(injectorReceiver, filter);
        }
        receiverRegistered = true;
        doBindService();
    }

    public void prepareNotifications() {
        // Notification channels exist from Android 8 on; creating one that already exists again is
        // allowed and keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(OpenVPNService.CHANNEL_ID,
                getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        contentIntent = createContentIntent(0);
    }

    public void releaseReceivers() {
        if (receiverRegistered) {
            unregisterReceiver(injectorReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Dialogs the user already closed are dismissed again with no effect, and then the list is
     * emptied.
     */
    public void releaseDialogs() {
        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    public boolean isConnectedState() {
        return vpnService != null && vpnService.isConnected();
    }

    public ConnectionEvent getCurrentState() {
        return vpnService != null ? vpnService.getLastEvent() : null;
    }

    public ConnectionEvent getNextState() {
        return vpnService != null ? vpnService.takeProfileEvent() : null;
    }

    public ProfileList getProfileList() {
        return vpnService != null ? vpnService.getProfileList() : null;
    }

    public VpnProfile getActiveProfile() {
        return vpnService != null ? vpnService.getActiveProfile() : null;
    }

    public ProxyList getProxyList() {
        return vpnService != null ? vpnService.getProxyList() : null;
    }

    /**
     * Unlike the other getters, this uses vpnService directly, so it may be called only while the
     * service is bound.
     */
    public ConnectionStats getStatusInfo() {
        return vpnService.getStats();
    }

    public ArrayDeque getLogHistory() {
        return vpnService != null ? vpnService.getLogHistory() : null;
    }

    /**
     * The bound service itself acts as the importer; this is null while unbound.
     */
    public OpenVPNService getProfileImporter() {
        return vpnService;
    }

    public void deleteProfile(String name) {
        if (vpnService != null) {
            vpnService.deleteProfile(name);
        }
    }

    public boolean renameProfile(String oldName, String newName) {
        return vpnService != null && vpnService.renameProfile(oldName, newName);
    }

    /** Nothing to choose for these profiles, so the callback goes on with no extra option. */
    public void connectProfile(VpnProfile profile, ConnectProfileCallback callback) {
        // With no profile, the not-found error is shown with an empty message and the callback
        // never runs.
        if (profile == null) {
            showErrorDialog(resString(R.string.profile_not_found), "");
            return;
        }
        callback.onReady(null);
    }

    /**
     * Starts the engine. The engine stand-in takes the profile, its login and the timeout; the
     * other settings are those of the full engine.
     */
    public void startConnection(String profileName, String serverOverride, String proto, String ipv6, String timeout,
                                String username, String password, boolean cachePassword, String pkPassword,
                                String response, String extraOption, String compressionMode, String proxyName,
                                String proxyUsername, String proxyPassword, boolean proxyAllowCreds, String guiVersion) {
        if (vpnService != null) {
            // The service takes the name, username and timeout in that order, which differs from
            // this method's parameter order; nothing happens while unbound.
            vpnService.connect(profileName, username, timeout);
        }
    }

    public void requestDisconnect(boolean stopService) {
        if (vpnService != null) {
            // stopService is not read, so the service is stopped the same way for either value.
            vpnService.stop();
        }
    }

    /** Copies a PKCS#12 file into the app's files so profiles can use it. */
    public void importPkcs12(String path) {
        File src = new File(path);
        try {
            // The copy keeps the source's file name, so importing another file with the same name
            // overwrites the earlier copy.
            copy(new FileInputStream(src), new FileOutputStream(new File(getFilesDir(), src.getName())));
            showToast("Imported " + src.getName());
        } catch (IOException e) {
            showToast("Import PKCS#12 Error: " + e.getMessage());
        }
    }

    /** Picks a file and hands its path to onActivityResult as the extra RESULT_PATH. */
    public void requestFilePicker(final int requestCode, int titleRes) {
        FileChooserDialog dialog = new FileChooserBuilder()
            .withContext(this)
            .withFragmentManager(getFragmentManager())
            .setCancelable(true)
            .addFilter("dir")
            .addFilter("file")
            .setStartPath(Environment.getExternalStorageDirectory().toString())
            .setTitle(resString(titleRes))
            .setLabels(new FileDialogLabels())
            .build();
        dialog.setOnFileChosenListener(new FileSelectionCallback() {
            @Override
            public void onFileSelected(String path) {
                // The chosen path comes back through onActivityResult with RESULT_OK, like a
                // started activity's result, so subclasses handle picks in one place.
                onActivityResult(requestCode, RESULT_OK, new Intent().putExtra("RESULT_PATH", path));
            }
        });
        dialog.show();
    }

    public void setPrefUtil(PrefUtil prefUtil) {
        this.prefUtil = prefUtil;
    }

    /** PrefUtil applies each value as it is set; a sync commit waits until all are written. */
    public void commitPreferences(boolean sync) {
        // When sync is false nothing is done here.
        if (sync) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().commit();
        }
    }

    public String resString(int id) {
        return getString(id);
    }

    public String getGuiVersion(String name) {
        try {
            // The result is the name, a space and the installed versionName; any lookup failure
            // falls back to the name alone.
            return name + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return name;
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorDialog(String title, String message) {
        // The dialog is shown first and then stored; the null button listener means Ok only closes
        // it.
        dialogs.add(new AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton("Ok", null).show());
    }

    public void showWarningDialog(String title, String message, final Runnable onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton("Ok", null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on every dismissal, including the back key and releaseDialogs, not only on
                // Ok.
                onDismiss.run();
            }
        });
        dialogs.add(dialog);
        dialog.show();
    }

    /** The saved servers document, or the bundled one before any is saved. */
    public JSONObject loadServersJson() throws JSONException {
        File saved = new File(getFilesDir(), SERVERS_FILE);
        try {
            // Both sources are read through readText, which closes the stream; I/O errors become
            // JSONException, so callers handle one exception type.
            return new JSONObject(readText(saved.exists() ? new FileInputStream(saved) : getAssets().open(SERVERS_FILE)));
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
    }

    public void saveServersJson(JSONObject servers) throws IOException {
        // Replaces any earlier file, so loadServersJson reads this copy instead of the bundled
        // asset from then on.
        OutputStream out = new FileOutputStream(new File(getFilesDir(), SERVERS_FILE));
        out.write(servers.toString().getBytes("UTF-8"));
        out.close();
    }

    public JSONObject getAppConfig() throws JSONException {
        // The config is the same servers document, read again from storage on each call.
        return loadServersJson();
    }

    @Override
    protected void onDestroy() {
        // Unbinds before the activity is torn down, which detaches the listener and releases the
        // binding.
        doUnbindService();
        super.onDestroy();
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        copy(in, text);
        return text.toString("UTF-8");
    }

    /** Copies the stream and closes both ends. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop; it does not return 0 here
        // because the buffer is never empty.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // Both streams are closed here, so callers hand them over; closing a ByteArrayOutputStream
        // has no effect, so readText can still read its text afterwards.
        in.close();
        out.close();
    }
}
