/*
 * Base for bridge modules that delegate to an adapter of type T, resolved lazily on first access
 * and then cached in cachedAdapter. Resolution asks ModuleManager for a service of adapterClass()
 * and falls back to createAdapter(). onRelease calls init() on that adapter, resolving it first if
 * needed.
 */
package sg.bigo.mobile.android.flutter.terra

import app.terra.BaseBridgeModule
import app.terra.BridgeModule
import app.terra.ModuleManager

abstract class BaseAdapterModule<T : BridgeModule?> : BaseBridgeModule() {
    private var cachedAdapter: T? = null
    abstract fun adapterClass(): Class<T>

    abstract fun createAdapter(): T

    val adapter: T
        get() {
            if (null == cachedAdapter) {
                @Suppress("UNCHECKED_CAST")
                cachedAdapter = ModuleManager.getService(adapterClass() as Class<BridgeModule>) as T?
                if (null == cachedAdapter) {
                    cachedAdapter = createAdapter()
                }
                if (null == cachedAdapter) {
                    throw NullPointerException()
                }
            }
            return (cachedAdapter)!!
        }

    override fun onRelease() {
        adapter!!.init()
    }
}
