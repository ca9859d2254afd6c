package com.opensource.svgaplayer.datasource

import app.media.Supplier2
import java.util.concurrent.Executor

/**
 * The pending result of one request: it ends in a result or a failure, reports progress on the
 * way, and tells its subscribers on their executors.
 */
interface DataSource2<T> {
    fun getResult(): T?
    fun getFailureCause(): Throwable?
    fun getProgress(): Int
    fun isFinished(): Boolean
    fun hasResult(): Boolean
    /** Cancels the request; true for the first call only. */
    fun close(): Boolean
    fun subscribe(dataSubscriber: DataSubscriber2<T>, executor: Executor)
}

interface DataSubscriber2<T> {
    fun onNewResult(dataSource: DataSource2<T>)
    fun onFailure(dataSource: DataSource2<T>)
    fun onCancellation(dataSource: DataSource2<T>)
    fun onProgressUpdate(dataSource: DataSource2<T>)
}

/**
 * A subscriber that closes the data source once it has finished, after the result or failure has
 * been handed to [onNewResultImpl] or [onFailureImpl].
 */
abstract class BaseDataSubscriber2<T> : DataSubscriber2<T> {
    override fun onNewResult(dataSource: DataSource2<T>) {
        val finished = dataSource.isFinished()
        try {
            onNewResultImpl(dataSource)
        } finally {
            if (finished) dataSource.close()
        }
    }

    override fun onFailure(dataSource: DataSource2<T>) {
        try {
            onFailureImpl(dataSource)
        } finally {
            dataSource.close()
        }
    }

    override fun onCancellation(dataSource: DataSource2<T>) = Unit

    override fun onProgressUpdate(dataSource: DataSource2<T>) = Unit

    protected abstract fun onNewResultImpl(dataSource: DataSource2<T>)

    protected abstract fun onFailureImpl(dataSource: DataSource2<T>)
}

/**
 * The data source that the pipeline's consumer fills; closing it closes the producer chain, which
 * stops pending fetches.
 */
class SettableDataSource<T>(private val producer: java.io.Closeable?) : AbstractDataSource<T>() {
    fun setResult(value: T): Boolean = super.setResult(value, true)

    public override fun setFailure(throwable: Throwable): Boolean = super.setFailure(throwable)

    public override fun setProgress(progress: Int): Boolean = super.setProgress(progress)

    override fun close(): Boolean {
        val closed = super.close()
        if (closed) producer?.close()
        return closed
    }
}

object DataSourceFactory {
    fun <T> immediateFailure(failure: Throwable): DataSource2<T> =
        SettableDataSource<T>(null).also { it.setFailure(failure) }

    fun <T> failingSupplier(failure: Throwable): Supplier2<DataSource2<T>> =
        Supplier2 { immediateFailure(failure) }
}
