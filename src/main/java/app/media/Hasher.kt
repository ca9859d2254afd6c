package app.media

/**
 * Hash of a cache key's parts, combined the way java.util.Objects.hash does.
 */
object Hasher {
    fun hash(source: Any?, contextId: Int): Int = 31 * (31 + (source?.hashCode() ?: 0)) + contextId
}
