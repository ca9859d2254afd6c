/*
 * Resolves the Java module name of a continuation's class through reflection. The first call looks
 * up Class.getModule, Module.getDescriptor and ModuleDescriptor.name and stores them in cache. If
 * any lookup throws, the all-null EMPTY_CACHE sentinel is stored instead, so every later call
 * returns null without retrying.
 */
package app.coroutines

import java.lang.reflect.Method
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

internal object StackTraceRecovery {

  /**
   * Null until the first moduleName call; after that it holds either the resolved methods or
   * EMPTY_CACHE.
   */
  private var cache: ModuleMethods? = null

  /**
   * Retrieves the name of the Java module that contains the continuation's class, via reflection.
   * Returns null where the module methods are unavailable.
   */
  fun moduleName(continuation: BaseContinuationImpl): String? {
    var methods = cache
    if (methods == null) {
      methods = buildModuleCache(continuation)
    }
    if (methods === EMPTY_CACHE) return null
    val module = methods.getModuleMethod?.invoke(continuation::class.java) ?: return null
    val descriptor = methods.getDescriptorMethod?.invoke(module) ?: return null
    // An unnamed module has a null descriptor, so the chain returns null; a named module yields
    // its name string.
    return methods.nameMethod?.invoke(descriptor) as? String

  }//fun moduleName

  private fun buildModuleCache(continuation: BaseContinuationImpl): ModuleMethods {
    return try {
      // Cache miss
      val getModule = Class::class.java.getDeclaredMethod("getModule")
      val jlmClass = continuation::class.java.classLoader.loadClass("java.lang.Module")
      val getDescriptorMethod = jlmClass.getDeclaredMethod("getDescriptor")
      val jlmDescriptorClass =
        continuation::class.java.classLoader.loadClass("java.lang.module.ModuleDescriptor")
      val getNameMethod = jlmDescriptorClass.getDeclaredMethod("name")
      val methods = ModuleMethods(
        getModuleMethod = getModule,
        getDescriptorMethod = getDescriptorMethod,
        nameMethod = getNameMethod,
      )
      cache = methods
      methods
    } catch (e: Exception) {
      // Cache the failure
      cache = EMPTY_CACHE
      EMPTY_CACHE
    }
  }//buildModuleCache

  private val EMPTY_CACHE = ModuleMethods(null, null, null)

  private class ModuleMethods(
    val getModuleMethod: Method?,
    val getDescriptorMethod: Method?,
    val nameMethod: Method?,
  )

}//internal object StackTraceRecovery
