/*
 * Bundles a resource source, an id and an optional listener into a value object whose equality,
 * hash and string form cover all three fields, with a cache key derived from the source.
 */
package com.opensource.svgaplayer.producer

import app.producer.ProducerListener
import app.svga.control.ResourceSource
import app.svga.control.CacheKey
import app.svga.control.toCacheKey

class ProducerContext(
    val svgaRequest: ResourceSource,
    val mId: String,
    var producerListener: ProducerListener?
) {

    /**
     * Computed once, on first read; the !! throws if toCacheKey gives null for this source.
     */
    val cacheKey: CacheKey by lazy { toCacheKey(svgaRequest)!! }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            // The listener takes part, so two contexts with the same source and id but different
            // listeners are unequal.
            other is ProducerContext && svgaRequest == other.svgaRequest && mId == other.mId && producerListener == other.producerListener
        }
    }

    override fun hashCode(): Int {
        var result = svgaRequest.hashCode()
        result = 31 * result + mId.hashCode()
        result = 31 * result + (producerListener?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProducerContext(svgaRequest=$svgaRequest, mId=$mId, producerListener=$producerListener)"
    }


}
