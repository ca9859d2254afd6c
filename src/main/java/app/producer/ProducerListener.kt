/*
 * Receives events keyed by request id and producer name. The producers in this package call
 * onProducerStart first and then one finish callback. A success is followed by
 * onUltimateProducerReached with true, and every extras argument they pass is null.
 */
package app.producer

interface ProducerListener {

    fun onRequestStart(requestId: String, producerName: String)

    fun onRequestCancel(requestId: String, producerName: String)

    fun onProducerStart(requestId: String, producerName: String)

    fun onProducerFinishWithSuccess(requestId: String, producerName: String, extras: Map<String, String>?)

    fun onProducerFinishWithMessage(requestId: String, producerName: String, message: String)

    fun onProducerFinishWithCancellation(requestId: String, producerName: String, extras: Map<String, String>?)

    fun onProducerFinishWithFailure(requestId: String, producerName: String, throwable: Throwable, extras: Map<String, String>?)

    fun onUltimateProducerReached(requestId: String, producerName: String, success: Boolean)

}
