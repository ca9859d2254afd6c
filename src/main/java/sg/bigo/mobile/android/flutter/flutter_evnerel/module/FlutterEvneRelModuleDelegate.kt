package sg.bigo.mobile.android.flutter.flutter_evnerel.module

import app.terra.BaseBridgeModule
import app.terra.BridgeModuleDelegate

/**
 * The delegate ModuleRegistry loads by name for FlutterEvneRelModule.
 */
class FlutterEvneRelModuleDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)
