/*
 * Bridge module declaring seven calls: flush, unregister by name, a batch send with String
 * overrides, and four message, warning, event or metrics logs.
 */
package app.net

import app.terra.BridgeModule

interface LogSink : BridgeModule {
  fun flush()
  fun unregister(name: String)
  fun sendBatch(overrides: Map<String, String>, includeMainClient: Boolean)
  fun logMessage(message: String)
  fun logWarning(message: String)
  fun logEvent(eventName: String, parameters: Map<String, String>)
  fun logMetrics(tag: String, metrics: Map<String, String>)
}
