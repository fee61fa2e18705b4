package renz.javacodez.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import renz.javacodez.vpn.service.OpenVPNService;

/**
 * The host's part under Robolectric, shared by the tests and the launcher: it runs the services
 * that the app starts or stops, as Android would (one instance per service), hands OpenVPNService's
 * binder to bindService and sends https fetches where the system property "apphost.web" says.
 */
public class AppHost {
    /** System property naming where https URLs go; unset: no network here, every fetch fails. */
    public static final String WEB = "apphost.web";
    /** Set when the app asked to end the process. */
    public static volatile boolean exitCalled;

    static {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String to = System.getProperty(WEB);
                    if (to == null) {
                        throw new IOException("no network");
                    }
                    return new URL(to).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox; it reads the same system property
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    public final OpenVPNService vpn;

    public AppHost() {
        ServiceController<OpenVPNService> controller = Robolectric.buildService(OpenVPNService.class).create();
        services.put(OpenVPNService.class.getName(), controller);
        vpn = controller.get();
        // the user granted the VPN permission earlier, so VpnService.prepare asks nothing
        ShadowVpnService.setPrepareResult(null);
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, OpenVPNService.class), vpn.onBind(new Intent()));
    }

    /** Starts the activity that the intent names, as the launcher would, and runs what it starts. */
    public android.app.Activity launch(Intent intent) {
        try {
            Class<? extends android.app.Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class);
            android.app.Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            step();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The manifest's launcher intent. */
    public Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Runs what the app started or stopped and the main looper's due work. */
    public void step() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            start(intent);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<?> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Steps until the condition holds or the time is up (the engine and injector use real threads). */
    public boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            // the main looper's clock keeps pace, so delayed work (stats, dialogs) runs in time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Lets the main looper's clock run on, for delayed work such as the stats refresh. */
    public void advance(Duration time) {
        step();
        shadowOf(Looper.getMainLooper()).idleFor(time);
        step();
    }

    /** Stops every running service, so the next test finds port 8989 free. */
    public void shutdown() {
        for (ServiceController<?> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Catches System.exit (restartApp) instead of ending the JVM. */
    public static void trapExit() {
        exitCalled = false;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitCalled = true;
                throw new SecurityException("exit " + status);
            }
        });
    }

    public static void releaseExit() {
        System.setSecurityManager(null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController controller = services.get(name);
        try {
            if (controller == null) {
                controller = Robolectric.buildService((Class) Class.forName(name), intent).create();
                services.put(name, controller);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        controller.withIntent(intent).startCommand(0, 1);
    }
}
