/*
 * Keeps one BridgeModule per interface, keyed by the interface's Class name. getService returns
 * the stored instance, or creates one from a registered factory and caches it, so each factory
 * creates at most once per interface.
 */
package app.terra

import androidx.annotation.UiThread

object ModuleManager {

    private val services = hashMapOf<String, BridgeModule>()
    private val factories = hashMapOf<String, Factory<out BridgeModule>>()

    internal fun <T : BridgeModule> addService(moduleInterface: Class<T>, moduleImpl: T) {
        // An interface already present in either map is ignored, so the first registration wins
        // and nothing is overwritten.
        if (factories.containsKey(moduleInterface.name) || services.containsKey(moduleInterface.name)) return
        services[moduleInterface.name] = moduleImpl
    }

    @UiThread
    @Suppress("UNCHECKED_CAST")
    fun <T : BridgeModule> getService(serviceInterface: Class<T>): T? {
        return (services[serviceInterface.name] ?: factories[serviceInterface.name]?.run {
            create().also {
                services[serviceInterface.name] = it as BridgeModule
            }
        }) as T?
    }

    val registrar: ServiceRegistrar = ServiceRegistrarImpl()
}
