/*
 * onCreate publishes the instance in a static field, so the static log method can reach it from
 * any thread. Engine callbacks arrive on the engine's thread and are posted to the main thread.
 * There dispatch updates connected, activeProfile and the notification, logs the event, and tells
 * each bound listener. Profiles are stored as files in the files dir with URL-encoded names. stop
 * tears down both the engine and InjectorService, and onDestroy calls it.
 */
package renz.javacodez.vpn.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import fakenetvpn.com.xyruss.solution.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.openvpn.openvpn.OpenVPNEngine;
import net.openvpn.openvpn.ProxyList;

import unnamed.ConnectionEvent;
import unnamed.ConnectionStats;
import unnamed.LogItem;
import unnamed.ProfileList;
import unnamed.VpnProfile;

/**
 * Holds the profiles (the .ovpn files in the files dir), the proxy list, the connection state and
 * the shared log of this service and InjectorService, and drives the engine. Each engine event
 * becomes a ConnectionEvent and a log line "EVENT: NAME info", delivered on the main thread.
 */
public class OpenVPNService extends VpnService implements OpenVPNEngine.Listener {
    public static final String CHANNEL_ID = "vpn";
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance; while it
     * is null, log drops its text.
     */
    private static OpenVPNService running;

    /** What a bound screen receives. */
    public interface EventListener {
        void onConnectionEvent(ConnectionEvent event);

        void onLogEntry(LogItem item);
    }

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    /**
     * Returned for ordinary binds; a bind that carries the VpnService interface action goes to
     * VpnService instead.
     */
    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copied before each delivery, so a listener can remove itself while it is being notified.
     */
    private final List<EventListener> listeners = new ArrayList<>();
    /**
     * Keeps every line added since creation, so a screen that binds later can replay it through
     * getLogHistory.
     */
    private final ArrayDeque<LogItem> logHistory = new ArrayDeque<>();
    private ProxyList proxyList;
    private OpenVPNEngine engine;
    private VpnProfile activeProfile;
    private boolean connected;
    private ConnectionEvent lastEvent;
    /**
     * Set only by profile operations and cleared by takeProfileEvent, so each one is handed out
     * once.
     */
    private ConnectionEvent profileEvent;
    private PendingIntent contentIntent;

    /** Adds a line to the shared log from any thread; it reaches the screens on the main thread. */
    public static void log(final String text) {
        // Reads the field once, so an onDestroy that clears it between the check and the post
        // cannot cause a null dereference.
        final OpenVPNService service = running;
        if (service != null) {
            service.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    service.addLog(text);
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        proxyList = new ProxyList(PreferenceManager.getDefaultSharedPreferences(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (VpnService.SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stopping here keeps the engine, the injector and the notification from outliving the
        // service.
        stop();
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setContentIntent(PendingIntent intent) {
        contentIntent = intent;
    }

    public ArrayDeque<LogItem> getLogHistory() {
        return logHistory;
    }

    public boolean isConnected() {
        return connected;
    }

    public ConnectionEvent getLastEvent() {
        return lastEvent;
    }

    /** The last profile event (import, rename, delete), handed out once. */
    public ConnectionEvent takeProfileEvent() {
        ConnectionEvent event = profileEvent;
        profileEvent = null;
        return event;
    }

    public VpnProfile getActiveProfile() {
        return activeProfile;
    }

    public ProxyList getProxyList() {
        return proxyList;
    }

    public ProfileList getProfileList() {
        return new ProfileList(getFilesDir());
    }

    public ConnectionStats getStats() {
        OpenVPNEngine e = engine;
        if (e == null) {
            // With no engine, the counters are zero and -1 marks that no packet time is known.
            return new ConnectionStats(0, 0, 0, -1);
        }
        long last = e.getLastPacketMillis();
        // Milliseconds become whole seconds, so 90500 ms connected reads as 90; a negative
        // last-packet time maps to -1.
        return new ConnectionStats(e.getBytesIn(), e.getBytesOut(), (int) (e.getConnectedMillis() / 1000), last < 0 ? -1 : (int) (last / 1000));
    }

    /** Starts the engine on the named profile; the timeout is in seconds ("" or null: 30). */
    public void connect(String profileName, String username, String timeout) {
        VpnProfile profile = getProfileList().findByName(profileName);
        if (profile == null) {
            // Goes through the same event path, so it is logged and reaches listeners on the main
            // thread.
            onEngineEvent("PROFILE_NOT_FOUND", profileName);
            return;
        }
        if (engine != null) {
            // Stops any running engine first, so only one engine runs at a time.
            engine.stop();
        }
        activeProfile = profile;
        addLog("OpenVPN Start");
        if (!profile.isAutologin() && username != null && !username.isEmpty()) {
            addLog("Username/Password authentication as " + username);
        }
        // "45" gives 45 seconds; null, "", "-5" and "1m" all fail the digits-only test and give
        // 30.
        int seconds = timeout == null || !timeout.matches("\\d+") ? 30 : Integer.parseInt(timeout);
        engine = new OpenVPNEngine(profile.getContent(), seconds, this);
        engine.start();
    }

    /** Stops the engine and the injector. */
    public void stop() {
        if (engine != null) {
            // Logged only when an engine was running; the injector stop and the notification
            // cancel happen on every call.
            addLog("OpenVPN Stop");
            engine.stop();
            engine = null;
        }
        stopService(new Intent(this, InjectorService.class));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
    }

    public void importProfile(String name, String data) throws IOException {
        // "home.ovpn" and "home" both reduce to "home", and profileFile adds ".ovpn" back; a
        // profile with the same name is overwritten.
        String base = name.endsWith(".ovpn") ? name.substring(0, name.length() - 5) : name;
        OutputStream out = new FileOutputStream(profileFile(base));
        out.write(data.getBytes("UTF-8"));
        out.close();
        profileEvent("PROFILE_IMPORT_SUCCESS", base);
    }

    public void deleteProfile(String name) {
        // Fires an event only when a file was actually removed, so a missing profile produces no
        // event.
        if (profileFile(name).delete()) {
            profileEvent("PROFILE_DELETE_SUCCESS", name);
        }
    }

    public boolean renameProfile(String oldName, String newName) {
        boolean renamed = profileFile(oldName).renameTo(profileFile(newName));
        if (renamed) {
            profileEvent("PROFILE_RENAME_SUCCESS", oldName + " -> " + newName);
        }
        return renamed;
    }

    @Override
    public void onEngineEvent(final String name, final String info) {
        // Posting moves state changes and delivery onto the main thread, in the order the engine
        // reported the events.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionEvent event = new ConnectionEvent(name, info);
                // Only events with positive priority replace lastEvent, so lower-priority events
                // do not overwrite the last status.
                if (event.priority > 0) {
                    lastEvent = event;
                }
                dispatch(event);
            }
        });
    }

    private File profileFile(String name) {
        try {
            // URL-encoding turns any name into one flat file name: "my vpn/1" becomes
            // "my+vpn%2F1.ovpn".
            return new File(getFilesDir(), URLEncoder.encode(name, "UTF-8") + ".ovpn");
        } catch (IOException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    private void profileEvent(String name, String info) {
        // Saved for takeProfileEvent and also dispatched, so it is logged and delivered like an
        // engine event; it does not change lastEvent.
        profileEvent = new ConnectionEvent(name, info);
        dispatch(profileEvent);
    }

    private void dispatch(ConnectionEvent event) {
        // The core thread events drive connected, and the inactive event also clears
        // activeProfile; notification id 1 is the same one that stop cancels.
        if ("CORE_THREAD_ACTIVE".equals(event.name)) {
            connected = true;
        } else if ("CORE_THREAD_INACTIVE".equals(event.name)) {
            connected = false;
            activeProfile = null;
        } else if ("CONNECTED".equals(event.name)) {
            notifyState(R.string.connected);
        } else if ("DISCONNECTED".equals(event.name)) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
        }
        // Gives "EVENT: CONNECTED" when info is empty, and "EVENT: PROFILE_NOT_FOUND home" when it
        // is not.
        addLog("EVENT: " + event.name + (event.info.isEmpty() ? "" : " " + event.info));
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onConnectionEvent(event);
        }
    }

    private void addLog(String text) {
        // A newline is appended so screens can show items one after another as they are.
        LogItem item = new LogItem(text + "\n");
        logHistory.add(item);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onLogEntry(item);
        }
    }

    @SuppressWarnings("deprecation")
    private void notifyState(int textRes) {
        // Android 8 and later require a channel, so CHANNEL_ID is passed there; older versions use
        // the deprecated constructor, which the suppression covers.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.connected)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(textRes))
            .setOngoing(true)
            .setContentIntent(contentIntent);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, builder.build());
    }
}
