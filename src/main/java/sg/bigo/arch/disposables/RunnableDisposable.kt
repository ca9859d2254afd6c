/*
 * Runs its action at most once: dispose atomically swaps the held runnable to null, so repeated or
 * concurrent calls find null, and disposed reports that.
 */
package sg.bigo.arch.disposables

import disposables.Disposable2
import java.util.concurrent.atomic.AtomicReference

internal class RunnableDisposable(runnable: Runnable) :
    AtomicReference<Runnable?>(runnable), Disposable2 {
    constructor(action: () -> Unit) : this(Runnable(action))
    public val disposed: Boolean get() = get() == null

    override fun dispose() {
        get()?.let { getAndSet(null)?.let { onDisposed(it) } }
    }



    private fun onDisposed(r: Runnable) {
        r.run()
    }

}
