package sg.bigo.mobile.android.flutter.terra

import app.terra.BaseBridgeModule
import app.terra.EventListener

/**
 * Declares no members; T only bounds the profile type to EventListener.
 */
abstract class BaseProfileModule<T : EventListener?> : BaseBridgeModule() {
}
