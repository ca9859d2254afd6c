/*
 * Identifies a cached SVGA resource by its source string plus a context id, so one source under
 * two contexts gives two distinct keys; the hash is computed once at construction.
 */
package app.svga.control

import com.opensource.svgaplayer.cache.CacheKeyBase
import com.opensource.svgaplayer.utils.Hasher

class CacheKey(private val sourceString: String, contextId: Int) :
    CacheKeyBase {
    val hash: Int
    val contextId: Int
    var exclusiveSinceMs: Long

    override fun getUriString(): String {
        return sourceString
    }

    init {
        val localhash = Hasher.hash(sourceString, contextId)
        hash = localhash
        this.contextId = contextId
        exclusiveSinceMs = 0
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CacheKey) {
            return false
        }
        // The stored hash is compared first as a cheap reject, and hashCode returns that same
        // value, so equal keys always hash alike.
        return hash == other.hash && contextId == other.contextId && sourceString == other.sourceString
    }

    override fun hashCode(): Int {
        return hash
    }
}
