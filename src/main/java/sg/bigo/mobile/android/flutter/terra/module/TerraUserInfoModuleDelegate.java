/*
 * Routes Flutter method-channel calls for two user-info method names to the wrapped module and
 * reports an error for any other name. registerMethods registers this delegate with KyivPlugin
 * under both names, and onMethodCall then compares the incoming name with each one. A matching
 * call wraps the raw arguments and the result callback, runs ensureInitialized, and forwards to
 * the module. ensureInitialized calls the module's onRelease before the first forwarded call only.
 */
package sg.bigo.mobile.android.flutter.terra.module;

import flutter.bridge.KyivBridge;

import flutter.bridge.KyivPlugin;

import flutter.handler.BridgeMethodHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.terra.ArgumentHolder;
import app.terra.BaseBridgeModule;
import app.terra.BridgeResultWrapper;

public class TerraUserInfoModuleDelegate implements BridgeMethodHandler {

    /**
     * Becomes true after the first forwarded call, so onRelease is not run again while this flag
     * stays true.
     */
    public boolean registered = false;

    public final TerraUserInfoModule module;

    public TerraUserInfoModuleDelegate(BaseBridgeModule bridgeModule) {
        // The cast throws ClassCastException if the given module is of any other type.
        module = (TerraUserInfoModule) bridgeModule;
    }

    public void ensureInitialized() {
        if (registered){
            return;
        }
        module.onRelease();
        registered = true;
        return;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {

        // The do/while(false) lets each matching branch break out, so the error at the bottom is
        // reached only when no name matched.
        do {
            module.getName();
            if (("TerraUserInfo" + "/getUserInfo").equals(methodCall.method)) {
                ArgumentHolder<Object> holder = new ArgumentHolder<>(methodCall.arguments, methodCall.method);
                ensureInitialized();
                module.getUserInfo(holder, new BridgeResultWrapper(result));
                break;
            }

            module.getName();
            if (("TerraUserInfo" + "/getThirdPartyUserInfo").equals(methodCall.method)) {
                ArgumentHolder<Object> holder = new ArgumentHolder<>(methodCall.arguments, methodCall.method);
                ensureInitialized();
                // The getThirdPartyUserInfo name is served by getUserInfoMap, with the arguments
                // passed through unconverted.
                module.getUserInfoMap(holder, new BridgeResultWrapper(result));
                break;
            }

            KyivBridge.isTestMode();
            // The method name goes into the error code, with an empty message and null details;
            // e.g. "TerraUserInfo/logout" gives the code "no reg method TerraUserInfo/logout".
            result.error("no reg method " +methodCall.method, "", null);
        }while (false);
    }

    @Override
    public void registerMethods() {
        module.getName();
        // These strings must match those compared in onMethodCall, or registered calls fall
        // through to the error reply.
        KyivPlugin.registerHandler("TerraUserInfo" + "/getUserInfo", this);
        module.getName();
        KyivPlugin.registerHandler("TerraUserInfo" + "/getThirdPartyUserInfo", this);
    }
}
