package deeplink

import app.terra.RegistryLocator
import app.terra.RouteAction
import app.terra.RouteRegistry
import app.terra.TerraConfig

class NativeRouteRegistrar {

    fun registerDeeplinkRoute() {
        registerRoute(DeeplinkRoute())
    }

    fun registerRoute(item: RouteAction) {
        // The cast throws if the lookup returns null or another type.
        val registry = RegistryLocator.get(TerraConfig.routeRegistryKey) as RouteRegistry
        registry.registerRoute(item)
    }
}
