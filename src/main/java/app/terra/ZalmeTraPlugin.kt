/*
 * Flutter plugin that registers the Terra bridge modules and then hands engine attach and detach
 * to KyivPlugin. Registration runs on each attach, before the native bridge is attached; detach
 * only forwards to the bridge and unregisters nothing.
 */
package app.terra

import app.net.ClientRegistry
import flutter.bridge.KyivPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import sg.bigo.mobile.android.flutter.terra.module.TerraAppInfoModule
import sg.bigo.mobile.android.flutter.terra.module.TerraDeviceModule
import sg.bigo.mobile.android.flutter.terra.module.TerraHttpModule
import sg.bigo.mobile.android.flutter.terra.module.TerraKVStoreModule
import sg.bigo.mobile.android.flutter.terra.module.TerraLogModule
import sg.bigo.mobile.android.flutter.terra.module.TerraStatModule
import sg.bigo.mobile.android.flutter.terra.module.TerraUserInfoModule

class ZalmeTraPlugin : FlutterPlugin {

    private val nativeBridge: KyivPlugin = KyivPlugin()
    private fun registerModules() {
        // Modules are registered through TerraConfig.moduleRegistrar, which is the ModuleRegistry
        // registrar.
        TerraConfig.moduleRegistrar.register(TerraLogModule())
        TerraConfig.moduleRegistrar.register(TerraKVStoreModule())
        TerraConfig.moduleRegistrar.register(TerraUserInfoModule())
        TerraConfig.moduleRegistrar.register(TerraStatModule())
        TerraConfig.moduleRegistrar.register(TerraAppInfoModule())
        TerraConfig.moduleRegistrar.register(TerraDeviceModule())

        // TerraHttpModule 需要事先在注册表中设置 http 配置
        @Suppress("UNCHECKED_CAST")
        val httpProfile = ProfileRegistry.getProfile<ClientRegistry>(TerraHttpModule::class.java as Class<Any>)
            ?: throw  RuntimeException("you should set httpConfig when init terra.")
        // Reaching this point needs a ClientRegistry stored earlier with
        // ProfileRegistry.putProfile under TerraHttpModule's class. Without it, the
        // RuntimeException above ends onAttachedToEngine after the first six modules are
        // registered and before the native bridge attaches.
        TerraConfig.moduleRegistrar.register(
            TerraHttpModule(httpProfile)
        )
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        registerModules()
        nativeBridge.onAttachedToEngine(binding)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        nativeBridge.onDetachedFromEngine(binding)
    }

}
