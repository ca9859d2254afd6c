/*
 * Bridge module exposing an Environment value and a config map keyed by String.
 */
package app.net

import app.terra.BridgeModule
import pu.Environment

interface EnvironmentProvider : BridgeModule {
  val environment: Environment
  fun getConfig(): Map<String, Any>
}
