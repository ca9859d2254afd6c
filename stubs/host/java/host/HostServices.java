/*
 * Stand-in for Android's service manager (Robolectric only records startService/bindService):
 * a service of the app's manifest that is started or bound is created in this process, as
 * Android creates it, and gets onCreate, onStartCommand and onBind (once an intent) on the main
 * thread; a bound connection gets its binder there, once. The manifest runs the link's services
 * (YYService, EvnerelIpcService) in a ":service" process; on a device that process starts with its own
 * link (EvneRel in process, TitanSdk process type 3) and YYClient (YYGlobals.init with the
 * service process's name). Here both are made in this process before the first of them starts.
 */
package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import app.linkd3.EvneRelLbsLinkd;
import app.linkd3.LbsLinkd;
import sg.bigo.fire.ipc.YYGlobals;
import titan.TitanSdk;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostServices extends ShadowContextImpl {

    private static final Map<ComponentName, Service> running = new HashMap<>();
    /** As Android asks a service's onBind once for an intent and hands its binder to each later bind of it. */
    private static final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
    /** The binder each connection has: one bound again to it is not told again (Android's ServiceDispatcher). */
    private static final Map<ServiceConnection, IBinder> connected = new HashMap<>();
    private static boolean serviceProcessStarted;
    private static int startIds;

    @Resetter
    public static void reset() {
        running.clear();
        binders.clear();
        connected.clear();
        serviceProcessStarted = false;
        startIds = 0;
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ResolveInfo info = resolve(intent);
        if (info == null) {
            return super.startService(intent);
        }
        ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        Intent started = new Intent(intent).setComponent(name);
        onMain(() -> service(name, info, started).onStartCommand(started, 0, ++startIds));
        return name;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ResolveInfo info = resolve(intent);
        if (info == null) {
            return super.bindService(intent, connection, flags);
        }
        ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        Intent bound = new Intent(intent).setComponent(name);
        onMain(() -> {
            Service service = service(name, info, bound);
            IBinder binder = binders.computeIfAbsent(new Intent.FilterComparison(bound), k -> service.onBind(bound));
            if (connected.put(connection, binder) != binder) {
                connection.onServiceConnected(name, binder);
            }
        });
        return true;
    }

    private static ResolveInfo resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null && intent.getPackage() == null) {
            return null;
        }
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info != null && app.getPackageName().equals(info.serviceInfo.packageName) ? info : null;
    }

    private static Service service(ComponentName name, ResolveInfo info, Intent intent) {
        Service service = running.get(name);
        if (service == null) {
            String process = info.serviceInfo.processName;
            if (process != null && process.endsWith(":service")) {
                startServiceProcess(process);
            }
            try {
                Class<? extends Service> cls = Class.forName(name.getClassName()).asSubclass(Service.class);
                service = Robolectric.buildService(cls, intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.put(name, service);
        }
        return service;
    }

    /** What the ":service" process's start sets up for the link's services. */
    private static void startServiceProcess(String process) {
        if (serviceProcessStarted) {
            return;
        }
        serviceProcessStarted = true;
        TitanSdk sdk = TitanSdk.getInstance();
        EvneRelLbsLinkd link = new EvneRelLbsLinkd(RuntimeEnvironment.getApplication(), sdk, sdk.config.getLbsConfig(), 3);
        // In that process TitanSdk's link is the one in process: YYClient sets its connection
        // listener (linkd login failures, kick-offs, cookie checks) there.
        LbsLinkd main = sdk.getLbsLinkd();
        ReflectionHelpers.setField(sdk, "lbsLinkd", link);
        try {
            YYGlobals.init(process);
        } finally {
            ReflectionHelpers.setField(sdk, "lbsLinkd", main);
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
