/*
 * Reference-counted handle to a value held in a SharedReference. Each handle drops its count
 * exactly once when closed. Cloning makes a new handle on the same SharedReference and adds a
 * count. Reads, clones and the closed flag are guarded by the handle's own monitor. A handle
 * collected while still open is logged and closed by finalize.
 */
package com.opensource.svgaplayer.refrence

import com.facebook.common.internal.Closeables
import com.opensource.svgaplayer.log.SVGALog as Logger2
import java.io.Closeable
import java.io.IOException

class CloseableReference2<T> : Cloneable, Closeable {
    private val sharedReference: SharedReference<T>
    private var isClosed = false

    constructor(sharedReference: SharedReference<T>) {
        // Adds the count this handle owns; close later removes it.
        this.sharedReference = sharedReference.also { it.addReference() }
    }

    /**
     * Wraps the value in a fresh SharedReference with the given releaser; used by the companion
     * factories.
     */
    private constructor(t: T, resourceReleaser: ResourceReleaser<T>) {
        sharedReference = SharedReference(t, resourceReleaser)
    }

    @Synchronized
    fun get(): T {
        // Throws IllegalStateException once this handle is closed, even while clones of it are
        // still open.
        check(!isClosed)
        return sharedReference.get()
    }

    @Synchronized
    public override fun clone(): CloseableReference2<T> {
        check(isValid)
        return CloseableReference2(sharedReference)
    }

    @Synchronized
    fun cloneOrNull(): CloseableReference2<T>? {
        // The lock is reentrant, so the validity check and the clone happen without another thread
        // closing in between.
        return if (isValid) clone() else null
    }

    @get:Synchronized
    val isValid: Boolean
        get() = !isClosed

    override fun close() {
        // The flag is flipped under the lock so only the first close reaches deleteReference;
        // repeated closes return early.
        synchronized(this) {
            if (isClosed) {
                return
            }
            isClosed = true
        }
        sharedReference.deleteReference()
    }

    /**
     * Logs both identity hashes, then closes, so a leaked open handle still gives up its count.
     */
    protected fun finalize() {
        synchronized(this) {
            if (isClosed) {
                return
            }
        }
        Logger2.i(
            TAG,
            "Finalized without closing: ${System.identityHashCode(this)} ${System.identityHashCode(sharedReference)}"
        )
        close()
    }

    private object CloseableReleaser : ResourceReleaser<Closeable> {
        override fun release(value: Closeable) {
            try {
                // Asks Closeables to swallow IOExceptions, so releasing a value never throws them.
                Closeables.close(value, true)
            } catch (ioe: IOException) {
            }
        }
    }

    companion object {
        private const val TAG = "CloseableReference"
        val releaser: ResourceReleaser<Closeable>
            get() = CloseableReleaser

        /**
         * @return valid closeable reference instance or null if resource is null
         */
        fun <T : Closeable?> of(t: T?): CloseableReference2<T>? {
            // The unchecked cast reuses the single Closeable releaser for any Closeable type; a
            // null value gives null, not a handle.
            return if (t == null) null else CloseableReference2(t, releaser as ResourceReleaser<T>)
        }

        /**
         * Create CloseableReference instance using given resource releaser
         */
        fun <T> ofWithReleaser(
            t: T,
            resourceReleaser: ResourceReleaser<T>
        ): CloseableReference2<T> {
            return CloseableReference2(t, resourceReleaser)
        }

        fun isValidRef(ref: CloseableReference2<*>?): Boolean {
            return ref != null && ref.isValid
        }

        fun <T> cloneRef(ref: CloseableReference2<T>?): CloseableReference2<T>? {
            return ref?.cloneOrNull()
        }

        fun closeSafely(ref: CloseableReference2<*>?) {
            ref?.close()
        }

    }
}
