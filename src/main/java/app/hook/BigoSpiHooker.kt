/*
 * Replaces the static field "b" of ServiceLocator through reflection with a new LruCache of
 * capacity 1000, and logs either success or the caught exception instead of throwing.
 */
package app.hook

import android.util.LruCache
import app.log.LogFacade
import services.ServiceLocator

object BigoSpiHooker {

    /**
     * 增强Bigo SDK的Spi LruCache 的容量
     */
    fun hookSpiCache() {
        try {
            // 通过反射修改 Spi缓存容量
            val lruCacheField = ServiceLocator::class.java.getDeclaredField("b")
            lruCacheField.isAccessible = true
            // A null receiver addresses the static field; entries held by the old cache are not
            // carried into the new one.
            lruCacheField[null] = LruCache<Any, Any>(1000)
            LogFacade.info("BigoSpiHooker", "hookBigoSpiCache success.")
        } catch (e: Exception) {
            LogFacade.errorWithThrowable("BigoSpiHooker", "hookBigoSpiCache relect error", e)
        }
    }

}
