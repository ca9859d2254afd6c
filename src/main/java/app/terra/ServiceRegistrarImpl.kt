package app.terra

/**
 * The registrar behind TerraConfig.serviceRegistrar: the first implementation registered for an
 * interface is kept in ModuleManager.
 */
class ServiceRegistrarImpl : ServiceRegistrar {
    override fun <T : BridgeModule> register(adapterInterface: Class<T>, adapterImpl: T) {
        ModuleManager.addService(adapterInterface, adapterImpl)
    }
}
