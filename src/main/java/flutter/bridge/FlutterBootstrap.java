/*
 * Configures and starts the FlutterBoost engine. init routes native page opening to KyivRouter and
 * emulator detection to the optional checker, and adds lifecycle hooks that record engine timing
 * and load the flutter native library before the engine is built. Once the engine exists,
 * onAppResumed starts a single shared timer that periodically logs the Dart observatory address
 * when debugging is on.
 */
package flutter.bridge;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;
import io.flutter.view.FlutterNativeView;

import java.io.Serializable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.terra.EmulatorChecker;

import app.util7.NativeLoader2;

import boost.BoostStatManager;

import bridge.KyivRouter;

public class FlutterBootstrap {
    public static Timer observatoryTimer = null;

    public static void init(Context context, boolean preload, final EmulatorChecker emulatorChecker) {
        INativeRouter urlRouter = new INativeRouter() {
            public void openContainer(Context context, String url, Serializable urlParams, Map<String, Object> exts) {
                KyivRouter.instance.open(context, url, urlParams, exts);
            }
        };
        FlutterBoost.BoostLifecycleListener boostLifecycleListener = new FlutterBoost.BoostLifecycleListener() {
            public void beforeCreateEngine() {
                BoostStatManager.getInstance().onEngineCreateStart();
                NativeLoader2.loadLibrary("flutter");
            }

            public void onEngineCreated() {
                BoostStatManager.getInstance().onEngineCreated();
                FlutterBootstrap.identity(true);
                FlutterBootstrap.onAppResumed();
            }
        };
        // The context must be the Application instance, since it is cast for the config builder.
        FlutterBoost.ConfigBuilder builder = new FlutterBoost.ConfigBuilder((Application) context, urlRouter);
        builder.isDebug(DebugFlags.isEnabled());
        builder.emulatorChecker(new FlutterBoost.EmulatorChecker() {
            public boolean isEmulator() {
                // A null checker means the device is never reported as an emulator.
                return emulatorChecker != null && emulatorChecker.isEmulator();
            }
        });
        builder.whenEngineStart(preload ? FlutterBoost.ConfigBuilder.FLUTTER_ACTIVITY_CREATED : FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED);
        builder.renderMode(FlutterView.RenderMode.texture);
        builder.lifecycleListener(boostLifecycleListener);
        FlutterBoost.instance().init(builder.build());
    }

    /**
     * Returns its argument unchanged, so the call in onEngineCreated has no other effect.
     */
    public static boolean identity(boolean value) {
        return value;
    }

    public static void onAppResumed() {
        startObservatoryTimer();
    }

    // Periodically logs the Dart observatory address while debugging is enabled.
    public static void startObservatoryTimer() {
        // The null check makes repeated resumes reuse one timer, so only the first call made while
        // debugging schedules the task.
        if (DebugFlags.isEnabled() && observatoryTimer == null) {
            observatoryTimer = new Timer();
            // java.util.Timer runs the task on its own background thread, first after 5 s and then
            // every 5 s. An empty uri is skipped.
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
