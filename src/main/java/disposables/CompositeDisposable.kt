/*
 * Holds Disposable2 resources so they can be released together; once disposed, the container
 * disposes every resource handed to add at once instead of storing it. The disposed flag is read
 * first without a lock and checked again inside synchronized(this), so calls after disposal skip
 * locking. clear releases the current set but keeps the container usable, while dispose is final.
 */
package disposables

open class CompositeDisposable : Disposable2 {
    @Volatile
    private var _disposed: Boolean = false

    open val disposed: Boolean
        get() = _disposed

    @Volatile
    private var resources = HashSet<Disposable2>()

    open fun add(d: Disposable2): Boolean {
        if (!_disposed) {
            synchronized(this) {
                if (!_disposed) {
                    resources.add(d)
                    return true
                }
            }
        }
        // Reached only when the container is already disposed, so the incoming resource is
        // released rather than kept, and false is returned.
        d.dispose()
        return false
    }

    open fun remove(d: Disposable2): Boolean {
        val result = delete(d)
        if (result) {
            d.dispose()
        }
        return result
    }

    // 仅移除，不调用 dispose
    open fun delete(d: Disposable2): Boolean {
        if (_disposed) {
            return false
        }
        synchronized(this) {
            if (_disposed) {
                return false
            }
            if (!resources.remove(d)) {
                return false
            }
        }
        return true
    }

    fun clear() {
        if (_disposed) {
            return
        }
        val tempResources:Set<Disposable2>
        synchronized(this){
            if (_disposed) {
                return
            }
            tempResources = resources
            // Swapping in a fresh set lets the old resources be disposed after the lock is
            // released.
            resources = HashSet<Disposable2>()
        }
        dispose(tempResources)
    }

    override fun dispose() {
        if (_disposed) {
            return
        }
        synchronized(this) {
            if (!_disposed) {
                _disposed = true
                dispose(resources)
                resources.clear()
            }
        }
    }

    private fun dispose(resources: Set<Disposable2>){
        for (element in resources) {
            element.dispose()
        }
    }

}
