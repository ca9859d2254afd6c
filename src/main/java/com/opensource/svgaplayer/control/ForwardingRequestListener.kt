package com.opensource.svgaplayer.control

import app.producer.ProducerListener
import java.util.concurrent.CopyOnWriteArrayList

/** Hands each producer event to every listener added, in the order they were added. */
class ForwardingRequestListener : ProducerListener {
    private val listeners = CopyOnWriteArrayList<ProducerListener>()

    fun addListener(listener: ProducerListener) {
        listeners.add(listener)
    }

    override fun onRequestStart(requestId: String, producerName: String) =
        listeners.forEach { it.onRequestStart(requestId, producerName) }

    override fun onRequestCancel(requestId: String, producerName: String) =
        listeners.forEach { it.onRequestCancel(requestId, producerName) }

    override fun onProducerStart(requestId: String, producerName: String) =
        listeners.forEach { it.onProducerStart(requestId, producerName) }

    override fun onProducerFinishWithSuccess(requestId: String, producerName: String, extras: Map<String, String>?) =
        listeners.forEach { it.onProducerFinishWithSuccess(requestId, producerName, extras) }

    override fun onProducerFinishWithMessage(requestId: String, producerName: String, message: String) =
        listeners.forEach { it.onProducerFinishWithMessage(requestId, producerName, message) }

    override fun onProducerFinishWithCancellation(requestId: String, producerName: String, extras: Map<String, String>?) =
        listeners.forEach { it.onProducerFinishWithCancellation(requestId, producerName, extras) }

    override fun onProducerFinishWithFailure(
        requestId: String,
        producerName: String,
        throwable: Throwable,
        extras: Map<String, String>?
    ) = listeners.forEach { it.onProducerFinishWithFailure(requestId, producerName, throwable, extras) }

    override fun onUltimateProducerReached(requestId: String, producerName: String, success: Boolean) =
        listeners.forEach { it.onUltimateProducerReached(requestId, producerName, success) }
}
