/*
 * Registers bridge modules by interface name and pairs each with a delegate BridgeMethodHandler
 * built by reflection. The delegate's registerMethods runs once, at registration, and a second
 * registration for the same interface name is ignored.
 */
package app.terra

import flutter.handler.BridgeMethodHandler

object ModuleRegistry {
    private val bridgeModules = hashMapOf<String, BaseBridgeModule>()
    private val delegates = hashMapOf<String, BridgeMethodHandler>()
    fun <T : BaseBridgeModule> registerModule(
        moduleInterface: Class<*>,
        moduleImpl: T
    ) {
        if (bridgeModules.containsKey(moduleInterface.name)) return
        bridgeModules[moduleInterface.name] = moduleImpl
        // 按约定加载 "<接口全名>Delegate" 类
        val clazzName = moduleInterface.canonicalName + "Delegate"
        val delegate = Class.forName(clazzName).getDeclaredConstructor(BaseBridgeModule::class.java)
            .newInstance(moduleImpl) as BridgeMethodHandler
        delegates[moduleInterface.name] = delegate
        delegate.registerMethods()
    }

    val registrar: ModuleRegistrar = ModuleRegistryImpl()
}
