/*
 * Holds a rejection reason code and the offending parameter, passed from
 * DeepLinkItem.recordFailure to DeepLinkRouter.dispatch.
 */
package app.deeplink3

data class DeepLinkFailureResult(val reason: Int, val paramKey: String, val paramValue: String?)
