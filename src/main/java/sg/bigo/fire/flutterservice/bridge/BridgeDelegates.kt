package sg.bigo.fire.flutterservice.bridge

import app.terra.BaseBridgeModule
import app.terra.BridgeModuleDelegate

// The delegates ModuleRegistry loads by name ("<Bridge>Delegate") for the bridges CalraTroHost
// registers; UserInfoBridgeDelegate is written out by hand.

class ImBridgeDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class QuestionBoxBridgeDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class MomentBridgeDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class MineBridgeDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class FriendsCardBridgeDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class GeneralBridgeDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class AppConfigBridgeDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)

class PageTrackerBridgeDelegate(module: BaseBridgeModule) : BridgeModuleDelegate(module)
