/*
 * Cancels a listen by removing its subscription from the event handler's subscription collection.
 */
package app.terra

import flutter.bridge.KyivBridge
import flutter.bridge.Subscription

class BroadcasterSubscription(private val subscription: Subscription) : CallbackRegistry {

    override fun cancel() {
        KyivBridge.eventHandler.subscriptions.remove(subscription)
    }
}
