/*
 * Implements Broadcaster on KyivBridge's event handler, wrapping each app callback in a bridge
 * callback and returning a handle that cancels the subscription.
 */
package app.terra

import flutter.bridge.KyivBridge

class BroadcasterBridge:Broadcaster{

    override fun listen(uri: String, callback: DataCallback): CallbackRegistry {
        val subscription=KyivBridge.eventHandler.subscribe(uri,object : flutter.bridge.DataCallback{
            override fun onData(data: Any?) {
                callback.onData(data)
            }
        })
        return BroadcasterSubscription(subscription)
    }
    override fun broadcast(uri: String, data: Any?) {
        KyivBridge.eventHandler.broadcast(uri,data)
    }
}
