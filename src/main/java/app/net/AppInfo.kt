package app.net

import app.terra.BridgeModule
import sg.bigo.mobile.android.flutter.terra.adapter.AppBuildMode

/**
 * Provides information about the application.
 */
public interface AppInfo : BridgeModule {
  /**
   * The build mode of the application.
   */
  public val buildMode: AppBuildMode

  /**
   * The identifier of the application.
   */
  public val appId: String

  /**
   * The version of the application.
   */
  public val appVersion: String

  /**
   * The build channel.
   */
  public val channel: String
}
