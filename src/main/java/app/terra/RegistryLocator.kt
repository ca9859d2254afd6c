package app.terra

/**
 * Finds Terra's route registry.
 */
object RegistryLocator {
    private val routeRegistry = RouteRegistry()

    @JvmStatic
    fun get(): RouteRegistry = routeRegistry
}
