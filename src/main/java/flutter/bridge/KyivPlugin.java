/*
 * Flutter plugin for the native side of the bridge. On attach it registers a method channel named
 * kyiv and an event channel named kyiv/eventChannel. Incoming method calls are answered inline for
 * a fixed set of names, passed by uri prefix to the user-defaults and localization handlers, or
 * offered to the BridgeRegistry, with every reply going through a SafeResult. EventBroadcaster
 * uses the event sink given on listen to push broadcasts to Dart.
 */
package flutter.bridge;

import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import flutter.handler.BridgeMethodHandler;

import flutter.handler.BridgeRegistry;

import bridge.LocalizationManager;

import bridge.UserDefaultsHandler;

public class KyivPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler, FlutterPlugin {
    /**
     * Static and replaced on each attach, so KyivBridge.dispatchMethod uses the channel of the
     * most recently attached engine.
     */
    public static MethodChannel channel = null;
    public static BridgeRegistry delegateRegistry = new BridgeRegistry();
    /**
     * Non-null only between onListen and onCancel.
     */
    public EventChannel.EventSink eventSink;

    // Forwards only the first reply to the wrapped result.
    public static class SafeResult implements MethodChannel.Result {
        public MethodChannel.Result delegate;
        /**
         * Set by the first forwarded reply. It stays false while the delegate is null, because
         * replies are then dropped.
         */
        public boolean finished = false;

        public SafeResult(MethodChannel.Result result) {
            this.delegate = result;
        }

        @Override
        public void success(@Nullable Object o) {
            if (!this.finished && this.delegate != null) {
                this.finished = true;
                this.delegate.success(o);
            }
        }

        @Override
        public void error(String s, @Nullable String s1, @Nullable Object o) {
            if (!this.finished && this.delegate != null) {
                this.finished = true;
                this.delegate.error(s, s1, o);
            }
        }

        @Override
        public void notImplemented() {
            if (!this.finished && this.delegate != null) {
                this.finished = true;
                this.delegate.notImplemented();
            }
        }
    }

    public final void setupChannels(BinaryMessenger messenger) {
        MethodChannel methodChannel = new MethodChannel(messenger, "kyiv");
        methodChannel.setMethodCallHandler(this);
        channel = methodChannel;
        new EventChannel(messenger, "kyiv/eventChannel").setStreamHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // The wrapper turns any extra reply from a handler below, including delegated ones, into a
        // no-op.
        MethodChannel.Result safeResult = new SafeResult(result);
        if (methodCall.method.equals("handleBroadcast")) {
            EventBroadcaster.instance.onBroadcastCall(methodCall);
            safeResult.success(null);
        } else if (methodCall.method.equals("canDebug")) {
            safeResult.success(Boolean.valueOf(DebugFlags.isEnabled()));
        } else if (!methodCall.method.equals("canHandleException")) {
            if (methodCall.method.equals("handleException") && methodCall.arguments != null && String.class.isAssignableFrom(methodCall.arguments.getClass())) {
                safeResult.success(null);
            } else if (methodCall.method.equals("getDefaultLocale")) {
                safeResult.success(null);
            } else if (methodCall.method.equals("hideBottomBar")) {
                safeResult.success(null);
            } else if (methodCall.method.equals("debugInfo")) {
                safeResult.success(null);
            } else if (methodCall.method.equals("setCanPop")) {
                safeResult.success(null);
            } else if (methodCall.method.startsWith("userDefaults://")) {
                UserDefaultsHandler.instance.handleCall(methodCall, safeResult);
            } else if (methodCall.method.startsWith("nativeLocalization://")) {
                LocalizationManager.instance.onLocalizationCall(methodCall, safeResult);
            } else if (methodCall.method.equals("kyiv://didRunFlutterApp")) {
                // Replays the queued native-to-Dart calls before acknowledging this one.
                KyivBridge.onFlutterDidRunApp();
                safeResult.success(null);
            } else if (!delegateRegistry.handle(methodCall, safeResult)) {
                safeResult.notImplemented();
            }
        } else {
            safeResult.success(false);
        }
    }

    public static void registerHandler(String method, BridgeMethodHandler handler) {
        delegateRegistry.register(method, handler);
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink sink) {
        this.eventSink = sink;
        // Registers this instance so EventBroadcaster.broadcast can reach Dart; if several plugins
        // listen, the last one wins.
        EventBroadcaster.instance.plugin = this;
    }

    @Override
    public void onCancel(Object o) {
        this.eventSink = null;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        setupChannels(binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
