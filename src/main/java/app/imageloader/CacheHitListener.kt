/*
 * Records, for one image request, whether a producer reported a cached value; requiresExtraMap
 * asks producers to supply the extra map this reads.
 */
package app.imageloader

import com.facebook.imagepipeline.listener.BaseRequestListener

class CacheHitListener : BaseRequestListener() {

    private var cachedValueFound: Boolean = false

    fun isCachedValueFound(): Boolean {
        return cachedValueFound
    }

    override fun requiresExtraMap(requestId: String): Boolean {
        return true
    }

    override fun onProducerFinishWithSuccess(
        requestId: String,
        producerName: String,
        extraMap: MutableMap<String, String>?
    ) {
        if (extraMap != null) {
            // Each producer finishing with a map overwrites the flag, and a missing key reads as
            // false.
            cachedValueFound = "true".equals(extraMap["cached_value_found"], ignoreCase = true)
        }
    }
}
