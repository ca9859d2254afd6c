package sg.bigo.mobile.android.flutter.terra.module

import app.terra.BaseBridgeModule
import app.terra.BridgeModuleDelegate

// The delegates ModuleRegistry loads by name ("<Module>Delegate") for the Terra modules
// ZalmeTraPlugin registers; TerraUserInfoModuleDelegate is written out by hand.

class TerraLogModuleDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class TerraKVStoreModuleDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class TerraStatModuleDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class TerraAppInfoModuleDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class TerraDeviceModuleDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class TerraHttpModuleDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)
