/*
 * Exposes three Executor properties, io, compute and serial, for callers to submit work to.
 */
package executors

import java.util.concurrent.Executor

interface ExecutorProvider {

    val ioExecutor: Executor

    val computeExecutor: Executor

    val serialExecutor: Executor
}
