/*
 * Serves one Flutter method-channel call, "TerraAPM/getNativeBootStat", by forwarding it to the
 * wrapped module's collectStats and replying with an error for any other name. registerMethods
 * registers the handler under that name. On a match, the raw arguments are first converted into a
 * TerraStatusConfig through fromMap, then wrapped with the method name. ensureInitialized calls
 * onRelease once before the first forwarded call.
 */
package sg.bigo.mobile.android.flutter.terra.module.apm;

import flutter.bridge.KyivBridge;

import flutter.bridge.KyivPlugin;

import flutter.handler.BridgeMethodHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.terra.ArgumentHolder;
import app.terra.BaseBridgeModule;
import app.terra.BridgeResultWrapper;

import zalmetra.TerraStatusConfig;

public class TerraApmModuleDelegate implements BridgeMethodHandler {

    public boolean registered = false;

    public final TerraApmModule module;

    public TerraApmModuleDelegate(BaseBridgeModule bridgeModule) {
        // The cast throws ClassCastException if the module is not a TerraApmModule.
        module = (TerraApmModule) bridgeModule;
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

        do {
            module.getName();
            if (("TerraAPM" + "/getNativeBootStat").equals(methodCall.method)) {
                TerraStatusConfig arg = new TerraStatusConfig();
                // fromMap fills the config from the raw channel arguments before the call is
                // wrapped.
                arg.fromMap(methodCall.arguments);
                ArgumentHolder<TerraStatusConfig> holder = new ArgumentHolder<>(arg, methodCall.method);
                ensureInitialized();
                module.collectStats(holder, new BridgeResultWrapper(result));
                break;
            }

            KyivBridge.isTestMode();
            // Reached only when no name matched, because a match breaks out of the
            // do/while(false).
            result.error("no reg method " +methodCall.method, "", null);
        }while (false);
    }

    @Override
    public void registerMethods() {
        module.getName();
        KyivPlugin.registerHandler("TerraAPM" + "/getNativeBootStat", this);
    }
}
