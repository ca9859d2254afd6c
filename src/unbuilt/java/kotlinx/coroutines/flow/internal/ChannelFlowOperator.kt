package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Intermediate operator that transforms its [flow] of type [S].
 */
abstract class ChannelFlowOperator<S, T>(
    @JvmField val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    // Changes collecting context upstream to the specified newContext, while collecting in the original context
    override suspend fun collect(collector: FlowCollector<T>) {
        // fast-path: when only output context is changed
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            val newContext = collectContext + context // compute resulting collect coroutine context
            // If adding the operator's context leaves the caller's context unchanged, upstream is
            // collected right here, with no channel and no context switch.
            if (newContext == collectContext)
                return flowCollect(collector) // no changes -- can collect in the original coroutine
            // With the same interceptor, no dispatch is needed. Upstream runs undispatched in
            // newContext. SendingCollector and NopCollector are passed through unchanged; any
            // other collector is wrapped so that emissions go back through the caller's context.
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                // the interceptor does not change: collect undispatched in the new context,
                // while emitting downstream in the original context
                val originalContextCollector: FlowCollector<T> =
                    if (collector is SendingCollector<*> || collector is NopCollector) collector
                    else UndispatchedContextCollector(collector, coroutineContext)
                return withContextUndispatched(newContext, originalContextCollector, threadContextElements(newContext)) {
                    flowCollect(it)
                }
            }
        }
        // Any other case, such as an explicit buffer or a different interceptor, takes
        // ChannelFlow's channel-based path.
        super.collect(collector)
    }

    /**
     * Both the fast path and the channel path (through SendingCollector) end up here.
     */
    abstract suspend fun flowCollect(collector: FlowCollector<T>)

    // Collects the upstream into the producer scope through a sending collector
    override suspend fun collectTo(scope: ProducerScope<T>) =
        flowCollect(SendingCollector(scope))

    override fun toString(): String = "$flow -> ${super.toString()}"
}
