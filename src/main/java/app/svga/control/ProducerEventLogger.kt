/*
 * Implements the producer listener as debug logging only. Each callback writes the request id and
 * producer name, plus the success flag, event name or failure message where one is given. Extra
 * maps are not logged. No state is kept, so the order in which callbacks arrive changes nothing
 * but the log order.
 */
package app.svga.control

import app.producer.ProducerListener
import com.opensource.svgaplayer.log.SVGALog as Logger2

class ProducerEventLogger : ProducerListener {
  companion object {
    /**
     * Every line from this listener uses this single tag, which separates it from the controller's
     * own tag.
     */
    private const val TAG = "Listener"
  }

  /**
   * The success flag is only printed; nothing here branches on it.
   */
  override fun onUltimateProducerReached(
    requestId: String,
    producerName: String,
    successful: Boolean
  ) {
    Logger2.debug(
      TAG,
      "onUltimateProducerReached requestId = $requestId,producerName = $producerName,successful = $successful"
    )


  }

  override fun onProducerFinishWithCancellation(
    requestId: String,
    producerName: String,
    extraMap: Map<String, String>?
  ) {
    Logger2.debug(TAG, "onProducerFinishWithCancellation equestId = $requestId,producerName = $producerName")
  }

  override fun onRequestStart(requestId: String, producerName: String) {
    Logger2.debug(TAG, "onConsumerStart equestId = $requestId,producerName = $producerName")
  }

  override fun onProducerFinishWithMessage(requestId: String, producerName: String, eventName: String) {
    Logger2.debug(
      TAG,
      "onProducerEvent requestId = $requestId,producerName = $producerName,eventName = $eventName"
    )
  }

  override fun onProducerFinishWithFailure(
    requestId: String,
    producerName: String,
    t: Throwable,
    extraMap: Map<String, String>?
  ) {
    // Only the throwable's message is logged, not its stack trace; a throwable without a message
    // prints as null.
    Logger2.debug(
      TAG,
      "onProducerFinishWithFailure requestId = $requestId,producerName = $producerName,throwable = ${t.message}"
    )
  }

  override fun onProducerStart(requestId: String, producerName: String) {
    Logger2.debug(TAG, "onProducerStart requestId = $requestId,producerName = $producerName")
  }

  override fun onRequestCancel(requestId: String, producerName: String) {
    Logger2.debug(TAG, "onConsumerFinish requestId = $requestId,producerName = $producerName")
  }

  override fun onProducerFinishWithSuccess(
    requestId: String,
    producerName: String,
    extraMap: Map<String, String>?
  ) {
    Logger2.debug(TAG, "onProducerFinishWithSuccess requestId = $requestId,producerName = $producerName")
  }

}
