/*
 * Supplies the fallback adapter by building it from the profile given at construction, through
 * createFromProfile.
 */
package sg.bigo.mobile.android.flutter.terra

import app.terra.BridgeModule
import app.terra.ModuleProfile

abstract class BaseAdapterProfileModule<T : ModuleProfile?, E : BridgeModule?> constructor(private val profile: T) :
    BaseAdapterModule<E>() {
    abstract fun createFromProfile(profile: T): E
    override fun createAdapter(): E {
        return createFromProfile(profile)
    }
}
