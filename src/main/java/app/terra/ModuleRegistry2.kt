package app.terra

/**
 * Registers a bridge module, which then answers Dart's "<module>/<method>" calls.
 */
interface ModuleRegistry2 {
    fun <T : BaseBridgeModule> register(module: T)
}
