package app.net

import app.terra.BridgeModule

/**
 * Provides a map of extra key-value parameters.
 */
public interface ExtraParamsProvider : BridgeModule {
  /**
   * A map of extra parameters.
   */
  public fun getExtraParams(): Map<String, String>
}
