/*
 * Contract for the app id, version string and key the SDK reads.
 */
package titan;

public interface AppConfig2 {
  public int getAppId();

  public String getAppVersion();

  public String getAppKey();
}
