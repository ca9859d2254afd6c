/*
 * Builds a mutable Set backed by a new ConcurrentHashMap's keys, which rejects null elements.
 */
package app.nimbus.utils

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * 使用 ConcurrentHashMap 作为底层存储实现并发安全的 Set
 */
object ConcurrentSets {
    fun <T> newConcurrentSet(): MutableSet<T> {
        return Collections.newSetFromMap(ConcurrentHashMap())
    }
}
