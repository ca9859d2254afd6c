/*
 * Holds the shared static state and entry points for the native side of the Flutter bridge. init
 * records the application context and starts the engine through FlutterBootstrap. prepareOpen and
 * preOpenCheck hand out identifiers and tell LibraryOpenListeners that a library was opened.
 * Native-to-Dart calls go through invokeMethodWithCallback, which holds them in pendingMethods
 * until Dart reports didRunFlutterApp; onFlutterDidRunApp then replays them in order over
 * KyivPlugin.channel.
 */
package flutter.bridge;

import android.content.Context;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.kyiv.PrepareOpenParams;

import app.log.LogFacadeLite;

import app.terra.EmulatorChecker;

import thread.ThreadUtils;

public class KyivBridge {
    /**
     * Non-null only after initEngine; DebugFlags and prepareOpen use it as the sign that init has
     * run.
     */
    public static Context appContext = null;
    public static EventBroadcaster eventHandler = EventBroadcaster.instance;
    public static AtomicInteger idGenerator = new AtomicInteger();
    public static LibraryChecker libraryChecker = null;
    public static List<LibraryOpenListener> listeners = new ArrayList();
    public static boolean opened = false;
    public static boolean appRunning = false;
    public static ArrayList<PendingMethodCall> pendingMethods = null;

    /**
     * Must run on the main thread. It installs a checker that always passes, so preOpenCheck
     * returns true from here on.
     */
    public static void init(Context context, Boolean withSplash, EmulatorChecker checker) {
        checkMainThread();
        libraryChecker = new LibraryChecker() {
            public boolean check() {
                return true;
            }
        };
        initEngine(context, withSplash, checker);
    }

    public static PrepareOpenParams prepareOpen(String name) {
        checkMainThread();
        // An identifier is taken even when the assertion below fires, so a failed call still
        // advances the counter.
        String identifier = nextIdentifier();
        if (appContext != null) {
            notifyLibraryOpened(name, identifier);
            PrepareOpenParams params = new PrepareOpenParams();
            params.setIdentifier(identifier);
            return params;
        }
        throw new AssertionError();
    }

    /**
     * Returns false only when init has not installed a checker. Otherwise it returns true whatever
     * check() reports, and it notifies listeners only if no open has been announced yet.
     */
    public static boolean preOpenCheck(String name, String identifier) {
        if (libraryChecker == null) {
            LogFacadeLite.info("KYIV", "[apm] preOpenCheckLibrary checkLibraryHandler null");
            return false;
        }
        libraryChecker.check();
        if (!opened) {
            notifyLibraryOpened(name, identifier);
        }
        return true;
    }

    @UiThread
    public static void onFlutterDidRunApp() {
        LogFacadeLite.info("kyiv", "flutterDidRunApp");
        // Set before the replay, so calls made during or after it are sent directly instead of
        // being queued again.
        appRunning = true;
        if (pendingMethods != null) {
            for (int i = 0; i < pendingMethods.size(); i++) {
                dispatchMethod(pendingMethods.get(i));
            }
            pendingMethods.clear();
        }
    }

    public static String nextIdentifier() {
        // The counter starts at zero, so the first identifier is "1"; AtomicInteger keeps values
        // distinct across threads.
        return String.valueOf(idGenerator.incrementAndGet());
    }

    @MainThread
    public static void initEngine(Context context, Boolean withSplash, EmulatorChecker checker) {
        appContext = context;
        // withSplash is unboxed here, so it must be non-null.
        FlutterBootstrap.init(appContext, withSplash.booleanValue(), checker);
    }

    public static void notifyLibraryOpened(String name, String identifier) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onLibraryOpened(name, identifier);
        }
        // Set only after every listener has run, so a listener that throws leaves opened false.
        opened = true;
    }

    public static void dispatchMethod(PendingMethodCall pendingMethodCall) {
        if (pendingMethodCall != null) {
            // A call without a result is sent fire-and-forget. KyivPlugin.channel must already be
            // set, as it is when the replay is triggered by didRunFlutterApp arriving over that
            // channel.
            if (pendingMethodCall.result == null) {
                KyivPlugin.channel.invokeMethod(pendingMethodCall.method, pendingMethodCall.arguments);
                return;
            }
            // Each reply kind from Dart is forwarded to the stored result of the pending call.
            KyivPlugin.channel.invokeMethod(pendingMethodCall.method, pendingMethodCall.arguments, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object o) {
                    if (pendingMethodCall.result != null) {
                        pendingMethodCall.result.success(o);
                    }
                }

                @Override
                public void error(String s, @Nullable String s1, @Nullable Object o) {
                    if (pendingMethodCall.result != null) {
                        pendingMethodCall.result.error(s, s1, o);
                    }
                }

                @Override
                public void notImplemented() {
                    if (pendingMethodCall.result != null) {
                        pendingMethodCall.result.notImplemented();
                    }
                }
            });
        }
    }

    @Deprecated
    @UiThread
    public static PendingMethodCall invokeMethod(@NonNull String method, @Nullable Serializable arguments) {
        return invokeMethodWithCallback(method, arguments, null);
    }

    // Calls are queued until the Flutter app reports that it is running.
    @Deprecated
    @UiThread
    public static PendingMethodCall invokeMethodWithCallback(String method, @Nullable Serializable arguments, MethodChannel.Result callback) {
        PendingMethodCall pendingCall = new PendingMethodCall(method, arguments, callback);
        if (appRunning) {
            dispatchMethod(pendingCall);
        } else {
            Log.i("kyiv", "engine and plugin are not init");
            if (pendingMethods == null) {
                pendingMethods = new ArrayList<>();
            }
            pendingMethods.add(pendingCall);
        }
        return pendingCall;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static void checkMainThread() {
        if (!ThreadUtils.isMainThread()) {
            throw new RuntimeException("you should call in main thread.");
        }
    }
}
