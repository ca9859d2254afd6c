/*
 * Bridge module declaring five calls, d, e, i, v and w, each taking a tag and a message.
 */
package app.net

import app.terra.BridgeModule

interface AnalyticsTracker : BridgeModule {
  fun d(tag: String, msg: String)
  fun e(tag: String, msg: String)
  fun i(tag: String, msg: String)
  fun v(tag: String, msg: String)
  fun w(tag: String, msg: String)
}
