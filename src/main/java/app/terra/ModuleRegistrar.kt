package app.terra

/**
 * Registers a bridge module, which then answers Dart's "<module>/<method>" calls.
 */
interface ModuleRegistrar {
    fun <T : BaseBridgeModule> register(module: T)
}
