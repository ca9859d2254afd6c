package app.terra

import flutter.bridge.KyivPlugin
import flutter.handler.BridgeMethodHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType

/**
 * The "<Module>Delegate" ModuleRegistry loads for a bridge module: every public method of the
 * module that takes (ArgumentHolder, BridgeResultWrapper) answers Dart's "<module name>/<method>"
 * call. The module's onRelease runs once, before its first call. An argument declared as an
 * argument model (a class built from the call's map, or read with fromMap) is made from the
 * call's arguments; any other argument is passed as it came.
 */
open class BridgeModuleDelegate(private val module: BaseBridgeModule) : BridgeMethodHandler {

    private var initialized = false

    private val methods: Map<String, Method> = module.javaClass.methods
        .filter {
            it.parameterTypes.size == 2 && it.parameterTypes[0] == ArgumentHolder::class.java &&
                it.parameterTypes[1] == BridgeResultWrapper::class.java
        }
        .associateBy { "${module.getName()}/${it.name}" }

    override fun registerMethods() {
        methods.keys.forEach { KyivPlugin.registerHandler(it, this) }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val method = methods[call.method]
        if (method == null) {
            result.error("no reg method " + call.method, "", null)
            return
        }
        try {
            val holder = ArgumentHolder(argumentFor(method, call.arguments), call.method)
            if (!initialized) {
                module.onRelease()
                initialized = true
            }
            method.invoke(module, holder, BridgeResultWrapper<Any?>(result))
        } catch (e: InvocationTargetException) {
            val cause = e.targetException
            result.error(cause.javaClass.simpleName, cause.message, null)
        } catch (e: ReflectiveOperationException) {
            result.error(e.javaClass.simpleName, e.message, null)
        }
    }

    private fun argumentFor(method: Method, arguments: Any?): Any? {
        val type = (method.genericParameterTypes[0] as? ParameterizedType)?.actualTypeArguments?.get(0)
        val argClass = when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as Class<*>
            else -> return arguments
        }
        if (arguments == null || argClass.isInstance(arguments)) {
            return arguments
        }
        argClass.constructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(Map::class.java)) }
            ?.let { return it.newInstance(arguments) }
        argClass.methods.firstOrNull { it.name == "fromMap" && it.parameterTypes.size == 1 }?.let {
            val model = argClass.getDeclaredConstructor().newInstance()
            it.invoke(model, arguments)
            return model
        }
        return arguments
    }
}
