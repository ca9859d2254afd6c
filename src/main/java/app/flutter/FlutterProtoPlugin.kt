package app.flutter

import app.terra.TerraConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import sg.bigo.mobile.android.flutter.flutter_evnerel.module.FlutterEvneRelModule

class FlutterProtoPlugin : FlutterPlugin {

    companion object {

    }

    /**
     * Registers the FlutterEvneRel module; ModuleRegistry keeps only the first one.
     */
    init {
        //初始化flutter module
        TerraConfig.moduleRegistrar.register(FlutterEvneRelModule())
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

}
