package app.terra

/**
 * Registers the implementation of an adapter interface that modules look up in ModuleManager.
 */
interface ServiceRegistrar {
    fun <T : BridgeModule> register(adapterInterface: Class<T>, adapterImpl: T)
}
