/*
 * Sends Flutter method-channel calls named "userInfo/getUserInfoByUid" and
 * "userInfo/getUserInfoByUidList" to the matching UserInfoBridge method. registerMethods must run
 * first so that KyivPlugin routes those two names to this delegate. Each matched call wraps its
 * arguments in an ArgumentHolder, runs the one-time initialize step, then passes a
 * BridgeResultWrapper around the raw result to the bridge. Any other name gets an error reply on
 * the raw result.
 */
package sg.bigo.fire.flutterservice.bridge;

import flutter.handler.BridgeMethodHandler;

import flutter.bridge.KyivBridge;
import flutter.bridge.KyivPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.terra.ArgumentHolder;
import app.terra.BaseBridgeModule;
import app.terra.BridgeResultWrapper;

public class UserInfoBridgeDelegate implements BridgeMethodHandler {
    public boolean initialized = false;

    public final UserInfoBridge bridge;

    public UserInfoBridgeDelegate(BaseBridgeModule bridge) {
        // The cast throws ClassCastException when the module given is not a UserInfoBridge, so
        // construction fails early.
        this.bridge = (UserInfoBridge) bridge;
    }

    /**
     * Runs bridge.onRelease() at most once per delegate. The flag is set only after it returns,
     * so if it throws it runs again on the next call.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        bridge.onRelease();
        initialized = true;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result rawResult) {
        bridge.getName();
        if (("userInfo" + "/getUserInfoByUid").equals(call.method)) {
            ArgumentHolder holder = new ArgumentHolder(call.arguments, call.method);
            // initialize runs before the bridge query, so onRelease has completed before the first
            // request of either kind is served.
            initialize();
            bridge.getUserInfoByUid(holder, new BridgeResultWrapper(rawResult));
            return;
        }
        bridge.getName();
        if (("userInfo" + "/getUserInfoByUidList").equals(call.method)) {
            ArgumentHolder holder = new ArgumentHolder(call.arguments, call.method);
            initialize();
            bridge.getUserInfoByUidList(holder, new BridgeResultWrapper(rawResult));
            return;
        }
        KyivBridge.isTestMode();
        // Reached for any method name other than the two above; the error code carries the unknown
        // name, with an empty message and no details.
        rawResult.error("no reg method " + call.method, "", null);
    }

    @Override
    public void registerMethods() {
        bridge.getName();
        KyivPlugin.registerHandler("userInfo" + "/getUserInfoByUid", this);
        bridge.getName();
        KyivPlugin.registerHandler("userInfo" + "/getUserInfoByUidList", this);
    }
}
