package sg.bigo.mobile.android.flutter.terra

import app.terra.BaseBridgeModule
import app.terra.BridgeModule
import app.terra.ModuleManager

abstract class BaseAdapterModule<T : BridgeModule?> : BaseBridgeModule() {
    private var adapter: T? = null
    abstract val adapterClass: Class<T>

    abstract fun createAdapter(): T

    /**
     * Resolved once and then cached: a registered service wins, otherwise createAdapter runs; if
     * both give null, this throws NullPointerException.
     */
    fun getAdapter(): T {
        if (null == adapter) {
            adapter = ModuleManager.instance.getService(adapterClass)
            if (null == adapter) {
                adapter = createAdapter()
            }
            if (null == adapter) {
                throw NullPointerException()
            }
        }
        return (adapter)!!
    }

    override fun onRelease() {
        getAdapter()!!.init()
    }
}
