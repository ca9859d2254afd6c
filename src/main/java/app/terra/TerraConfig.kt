/*
 * Starts the Terra platform and exposes its registrars. init builds the APM module as
 * configProvider, enables debug flags when asked, initializes KyivBridge and registers app
 * lifecycle callbacks. Those callbacks broadcast foreground and background changes under
 * "terraAppLifecycle".
 */
package app.terra

import android.app.Application
import app.util7.AppContext
import flutter.bridge.DebugFlags
import flutter.bridge.KyivBridge
import app.utils.ActivityLifecycleAdapter
import terra.TerraModule
import zalmetra.ZalmeTraApmModule
import zalmetra.TerraNoopConfig

/**
 * 初始化Terra平台
 */
class TerraConfig {

    companion object {

        var configProvider: TerraModule? = null

        fun init(option: InitOption) {
            // A missing APM config falls back to TerraNoopConfig, so configProvider is set after
            // every init.
            configProvider = ZalmeTraApmModule(
                option.apmConfig ?: TerraNoopConfig(),
                option.preload
            )
            if (option.debug) {
                DebugFlags.enable()
            }
            KyivBridge.init(option.context, option.preload, option.emulatorChecker)
            AppContext.registerLifecycleCallback(lifecycleCallbacks)
        }

        val serviceRegistrar: ServiceRegistrar = ModuleManager.registrar
        val moduleRegistrar: ModuleRegistrar = ModuleRegistry.registrar

        /**
         * Dart listeners on this uri receive 2 on foreground and 0 on background.
         */
        val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : ActivityLifecycleAdapter() {
            override fun onForeground() {
                KyivBridge.eventHandler.broadcast("terraAppLifecycle", 2)
            }

            override fun onBackground() {
                KyivBridge.eventHandler.broadcast("terraAppLifecycle", 0)
            }
        }
    }
}
