package sg.bigo.mobile.android.flutter.terra

import app.terra.BaseBridgeModule
import app.terra.ModuleProfile

/**
 * Declares no members; T only bounds the profile type to ModuleProfile.
 */
abstract class BaseProfileModule<T : ModuleProfile?> : BaseBridgeModule() {
}
