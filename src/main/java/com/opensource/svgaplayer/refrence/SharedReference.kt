package com.opensource.svgaplayer.refrence

/** Frees a value once its last reference is closed. */
interface ResourceReleaser<T> {
    fun release(value: T)
}

/**
 * A value shared by several [CloseableReference2]s, counted; the releaser frees it when the count
 * drops to zero.
 */
class SharedReference<T>(value: T, private val releaser: ResourceReleaser<T>) {
    private var value: T? = value
    private var refCount = 1

    @Synchronized
    fun get(): T = value ?: throw IllegalStateException("shared reference already released")

    @Synchronized
    fun addReference() {
        check(refCount > 0) { "shared reference already released" }
        refCount++
    }

    /** Drops one reference; the last one releases the value. */
    fun deleteReference() {
        val toRelease: T
        synchronized(this) {
            check(refCount > 0) { "shared reference already released" }
            refCount--
            if (refCount > 0) return
            toRelease = value!!
            value = null
        }
        releaser.release(toRelease)
    }
}
