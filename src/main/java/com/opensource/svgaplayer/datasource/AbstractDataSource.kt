/*
 * Holds the state of one asynchronous load (result, failure, progress and status) and pushes each
 * change to subscribers, each on the executor it subscribed with. Producers call setResult,
 * setFailure or setProgress. Each of these changes state under the object's lock, then notifies
 * subscribers outside it. Once the status leaves IN_PROGRESS or the source is closed, further
 * updates are refused. close marks the source closed, reports cancellation if the load is still
 * unfinished, and drops all subscribers.
 */
package com.opensource.svgaplayer.datasource

import android.util.Pair
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor

abstract class AbstractDataSource<T> : DataSource2<T> {

    enum class DataSourceStatus {
        IN_PROGRESS,
        SUCCESS,
        FAILURE
    }

    /**
     * Set once by close and never cleared; every setter and subscribe checks it first.
     */
    private var closed: Boolean = false
    private var result: T? = null
    private var failure: Throwable? = null
    private var progress: Int = 0
    /**
     * Leaves IN_PROGRESS only through a last result or a failure, and is never reset afterwards.
     */
    private var status: DataSourceStatus = DataSourceStatus.IN_PROGRESS
    /**
     * A concurrent queue, so the notification loops can iterate it without holding the lock.
     */
    private val subscribers: ConcurrentLinkedQueue<Pair<DataSubscriber2<T>, Executor>> = ConcurrentLinkedQueue()

    @Synchronized
    final override fun getResult(): T? = result

    @Synchronized
    final override fun getFailureCause(): Throwable? = failure

    @Synchronized
    final override fun getProgress(): Int = progress

    @Synchronized
    override fun isFinished(): Boolean = status != DataSourceStatus.IN_PROGRESS

    @Synchronized
    override fun hasResult(): Boolean {
        return result != null
    }

    @Synchronized
    open fun hasFailed(): Boolean {
        return status == DataSourceStatus.FAILURE
    }

    /**
     * Returns false on a second call, so cancellation is reported at most once.
     */
    override fun close(): Boolean {
        val toClose: T?
        synchronized(this) {
            if (closed) {
                return false
            }
            closed = true
            toClose = result
            result = null
        }

        // call releaseResult outside of synchronized block
        if (toClose != null) {
            releaseResult()
        }

        // this notifies as cancelled if no result has been set yet and no failure cause
        if (!isFinished()) {
            notifyAllSubscribers()
        }

        // Cleared only after notifying, so subscribers queued before close still receive the
        // cancellation.
        synchronized(this) { subscribers.clear() }
        return true
    }

    protected fun releaseResult() {
    }

    override fun subscribe(dataSubscriber: DataSubscriber2<T>, executor: Executor) {
        val immediateNotify: Boolean
        synchronized(this) {
            if (closed) {
                return
            }

            // A finished source keeps no subscribers because no later change will be announced;
            // such a subscriber gets only the immediate notification below.
            if (status == DataSourceStatus.IN_PROGRESS) {
                subscribers.add(Pair.create(dataSubscriber, executor))
            }

            // A partial result (isLast false) also triggers an immediate onNewResult for a
            // subscriber that arrives mid-load.
            immediateNotify = hasResult() || isFinished() || isCancelled
        }
        if (immediateNotify) {
            // These flags are read after leaving the lock, so they reflect the state at this
            // moment, which may be newer than when immediateNotify was computed.
            notifySubscriber(dataSubscriber, executor, hasFailed(), isCancelled)
        }
    }

    /**
     * Notifies all subscribers.
     *
     *
     * This should be called after mutation of states.
     */
    private fun notifyAllSubscribers() {
        // Both flags are sampled once, so every subscriber in this pass sees the same outcome.
        val failure: Boolean = hasFailed()
        val cancelled: Boolean = isCancelled
        for (pair in subscribers) {
            notifySubscriber(pair.first, pair.second, failure, cancelled)
        }
    }

    private fun notifySubscriber(dataSubscriber: DataSubscriber2<T>?, executor: Executor, failure: Boolean, cancelled: Boolean) {
        executor.execute(object : Runnable {
            override fun run() {
                // Failure is checked before cancellation, which is checked before a new result.
                // failed and cancelled cannot both be true, since cancelled requires an unfinished
                // status.
                if (failure) {
                    dataSubscriber!!.onFailure(this@AbstractDataSource)
                } else if (cancelled) {
                    dataSubscriber!!.onCancellation(this@AbstractDataSource)
                } else {
                    dataSubscriber!!.onNewResult(this@AbstractDataSource)
                }
            }
        })
    }

    @get:Synchronized
    protected val isCancelled: Boolean
        get() = closed && !isFinished()

    /**
     * Returns whether the value was accepted, and subscribers are told only then. Example:
     * setResult(a, false) then setResult(b, true) gives two onNewResult calls, and the second sees
     * status SUCCESS and progress 100.
     */
    protected fun setResult(value: T?, isLast: Boolean): Boolean {
        val result = setResultInternal(value, isLast)
        if (result) {
            notifyAllSubscribers()
        }
        return result
    }

    protected open fun setFailure(throwable: Throwable): Boolean {
        val result = setFailureInternal(throwable)
        if (result) {
            notifyAllSubscribers()
        }
        return result
    }

    /**
     * Example: with progress at 40, setProgress(30) returns false and notifies nobody, while
     * setProgress(40) returns true and notifies again.
     */
    protected open fun setProgress(progress: Int): Boolean {
        val result: Boolean = setProgressInternal(progress)
        if (result) {
            notifyProgressUpdate()
        }
        return result
    }

    fun setResultInternal(value: T?, isLast: Boolean): Boolean {
        var toClose: T? = null
        try {
            synchronized(this) {
                // A value that arrives after close or after the final outcome is not stored; it
                // goes to the release path instead.
                if (closed || status != DataSourceStatus.IN_PROGRESS) {
                    toClose = value
                    return false
                }
                if (isLast) {
                    status = DataSourceStatus.SUCCESS
                    progress = 100
                }
                val oldResult = result
                // Setting the same value again keeps it and releases nothing, yet still returns
                // true, so subscribers are notified.
                if (oldResult != value) {
                    toClose = oldResult
                    result = value
                }
                return true
            }
        } finally {
            if (toClose != null) {
                releaseResult()
            }
        }
    }

    @Synchronized
    fun setFailureInternal(throwable: Throwable?): Boolean {
        // Only the first failure is recorded, and a failure after a successful last result is
        // ignored.
        return if (closed || status != DataSourceStatus.IN_PROGRESS) {
            false
        } else {
            status = DataSourceStatus.FAILURE
            failure = throwable
            true
        }
    }

    /**
     * Sets progress.
     *
     * Progress can only go higher.
     *
     * @param progress new progress
     * @return whether new progress has been set (it was not lower than the current progress)
     */
    @Synchronized
    fun setProgressInternal(progress: Int): Boolean {
        return if (!closed && status == DataSourceStatus.IN_PROGRESS && progress >= this.progress) {
            this.progress = progress
            true
        } else {
            false
        }
    }

    /**
     * Sends onProgressUpdate to each subscriber on its own executor; unlike the other
     * notifications, it reads no status flags.
     */
    fun notifyProgressUpdate() {
        for (pair in subscribers) {
            val dataSubscriber = pair.first
            val executor = pair.second
            executor.execute(object : Runnable {
                override fun run() {
                    dataSubscriber.onProgressUpdate(this@AbstractDataSource)
                }
            })
        }
    }

}
