/*
 * Stage that pushes results of type T to a consumer for a request context and can be closed.
 */
package app.producer

import com.opensource.svgaplayer.producer.ProducerContext
import java.io.Closeable

interface Producer<T> : Closeable {

    fun produceResults(consumer: Consumer2<T>, context: ProducerContext)

}
