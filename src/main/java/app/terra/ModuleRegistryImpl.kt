package app.terra

/**
 * The registrar behind TerraConfig.moduleRegistrar: modules go to ModuleRegistry, keyed by their
 * runtime class.
 */
class ModuleRegistryImpl : ModuleRegistrar {
    override fun <T : BaseBridgeModule> register(module: T) {
        ModuleRegistry.registerModule(module::class.java, module)
    }
}
