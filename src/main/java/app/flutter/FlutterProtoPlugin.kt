package app.flutter

import app.terra.ModuleRegistryImpl
import app.terra.TerraConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import sg.bigo.mobile.android.flutter.flutter_evnerel.module.FlutterEvneRelModule

class FlutterProtoPlugin : FlutterPlugin {

    companion object {

    }

    /**
     * Each construction adds another module; the cast throws if the registry is a different
     * implementation.
     */
    init {
        //初始化flutter module
        (TerraConfig.instance.getModuleRegistry() as ModuleRegistryImpl).addModule(FlutterEvneRelModule())
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

}
