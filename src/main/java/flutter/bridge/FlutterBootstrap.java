package flutter.bridge;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.embedding.android.FlutterView;
import io.flutter.view.FlutterNativeView;

import java.io.Serializable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.terra.EmulatorChecker;

import app.util7.NativeLoader2;

import bridge.KyivRouter;

public class FlutterBootstrap {
    /**
     * Created at most once, while debugging is enabled, and never cleared by this class.
     */
    public static Timer observatoryTimer = null;

    public static void init(Context context, boolean preload, final EmulatorChecker emulatorChecker) {
        // This router forwards every open request from Flutter to KyivRouter.
        ib.d_2 urlRouter = new ib.d_2() {
            public void a(Context context, String url, Serializable urlParams, Map<String, Object> exts) {
                KyivRouter.instance.open(context, url, urlParams, exts);
            }
        };
        hb.c_2.c_3 boostLifecycleListener = new hb.c_2.c_3() {
            public void a() {
                // Loads the native flutter library through NativeLoader2.
                NativeLoader2.loadLibrary("flutter");
            }

            public void b() {
                FlutterBootstrap.identity(true);
                FlutterBootstrap.onAppResumed();
            }
        };
        hb.c_2.d_2 builder = new hb.c_2.d_2((Application) context, urlRouter);
        // isEnabled stays false until KyivBridge.appContext is set; initEngine sets it before
        // calling here.
        builder.k(DebugFlags.isEnabled());
        builder.j(new hb.c_2.b_2() {
            public boolean a() {
                // A null checker counts as not running on an emulator.
                return emulatorChecker != null && emulatorChecker.isEmulator();
            }
        });
        builder.n(preload ? 1 : 2);
        builder.m(FlutterView.RenderMode.texture);
        builder.l(boostLifecycleListener);
        hb.c_2.p().o(builder.i());
    }

    public static boolean identity(boolean value) {
        return value;
    }

    public static void onAppResumed() {
        startObservatoryTimer();
    }

    // Periodically logs the Dart observatory address while debugging is enabled.
    public static void startObservatoryTimer() {
        // The null check stops repeat resumes from starting more timers. It is not synchronized.
        if (DebugFlags.isEnabled() && observatoryTimer == null) {
            observatoryTimer = new Timer();
            observatoryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    String uri = FlutterNativeView.getObservatoryUri();
                    if (!TextUtils.isEmpty(uri)) {
                        Log.v("flutter", "Observatory listening on " + uri);
                    }
                }
            }, 5000, 5000);
        }
    }
}
