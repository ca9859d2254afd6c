package app.terra

import flutter.bridge.Subscription

/**
 * Wraps a bridge Subscription so listen can return a CallbackRegistry.
 */
class BroadcasterSubscription(subscription: Subscription) : CallbackRegistry
