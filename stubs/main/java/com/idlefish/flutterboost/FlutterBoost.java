/*
 * Stand-in for FlutterBoost (not served), the library that shares one Flutter engine among page
 * containers. It starts the stand-in engine (which renders nothing and runs no Dart) when the
 * configuration says, tells the lifecycle listener, and keeps the router through which Flutter
 * pages open native ones ("openPage" on the "flutter_boost" channel).
 */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class FlutterBoost {
    public static final String CHANNEL = "flutter_boost";

    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private Platform platform;
    private FlutterEngine engine;
    private MethodChannel channel;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void init(Platform platform) {
        this.platform = platform;
        if (platform.whenEngineStart == ConfigBuilder.IMMEDIATELY) {
            engine();
        } else if (platform.whenEngineStart == ConfigBuilder.ANY_ACTIVITY_CREATED) {
            platform.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    platform.application.unregisterActivityLifecycleCallbacks(this);
                    engine();
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public Platform platform() {
        return platform;
    }

    /** The shared engine, created on first use. */
    public synchronized FlutterEngine engine() {
        if (engine == null) {
            if (platform.lifecycleListener != null) {
                platform.lifecycleListener.beforeCreateEngine();
            }
            engine = new FlutterEngine(platform.application);
            channel = new MethodChannel(engine.getDartExecutor(), CHANNEL);
            channel.setMethodCallHandler((call, result) -> {
                if ("openPage".equals(call.method)) {
                    Map<String, Object> exts = call.argument("exts");
                    platform.router.openContainer(platform.application, call.argument("url"),
                            call.<Serializable>argument("urlParams"), exts);
                    result.success(true);
                } else {
                    result.notImplemented();
                }
            });
            if (platform.lifecycleListener != null) {
                platform.lifecycleListener.onEngineCreated();
            }
        }
        return engine;
    }

    /** Sends a page event to the Dart side; false when no Dart side takes it. */
    public boolean sendToDart(String method, Map<String, Object> arguments) {
        final boolean[] handled = {false};
        engine();
        channel.invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                handled[0] = true;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                handled[0] = true;
            }

            @Override
            public void notImplemented() {
            }
        });
        return handled[0];
    }

    public interface BoostLifecycleListener {
        void beforeCreateEngine();

        void onEngineCreated();
    }

    public interface EmulatorChecker {
        boolean isEmulator();
    }

    public static final class Platform {
        final Application application;
        final INativeRouter router;
        final boolean debug;
        final EmulatorChecker emulatorChecker;
        final int whenEngineStart;
        final FlutterView.RenderMode renderMode;
        final BoostLifecycleListener lifecycleListener;

        Platform(ConfigBuilder builder) {
            application = builder.application;
            router = builder.router;
            debug = builder.debug;
            emulatorChecker = builder.emulatorChecker;
            whenEngineStart = builder.whenEngineStart;
            renderMode = builder.renderMode;
            lifecycleListener = builder.lifecycleListener;
        }

        public boolean isDebug() {
            return debug;
        }

        public boolean isEmulator() {
            return emulatorChecker != null && emulatorChecker.isEmulator();
        }

        public FlutterView.RenderMode renderMode() {
            return renderMode;
        }
    }

    public static final class ConfigBuilder {
        public static final int IMMEDIATELY = 0;
        public static final int FLUTTER_ACTIVITY_CREATED = 1;
        public static final int ANY_ACTIVITY_CREATED = 2;

        private final Application application;
        private final INativeRouter router;
        private boolean debug;
        private EmulatorChecker emulatorChecker;
        private int whenEngineStart = ANY_ACTIVITY_CREATED;
        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        private BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        public ConfigBuilder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ConfigBuilder emulatorChecker(EmulatorChecker checker) {
            this.emulatorChecker = checker;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener listener) {
            this.lifecycleListener = listener;
            return this;
        }

        public Platform build() {
            return new Platform(this);
        }
    }
}
