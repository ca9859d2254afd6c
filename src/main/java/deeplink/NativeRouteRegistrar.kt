/*
 * Registers route actions with the registry from RegistryLocator, and registerDeeplinkRoute adds a
 * new DeeplinkRoute on each call.
 */
package deeplink

import app.terra.RegistryLocator
import app.terra.RouteAction

class NativeRouteRegistrar {

    fun registerDeeplinkRoute() {
        registerRoute(DeeplinkRoute())
    }

    fun registerRoute(item: RouteAction) {
        val registry = RegistryLocator.get()
        registry.registerRoute(item)
    }
}
