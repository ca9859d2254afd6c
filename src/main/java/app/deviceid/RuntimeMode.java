/*
 * Implemented by the Application object so DeviceIdStore can choose its storage file by debug or
 * test mode.
 */
package app.deviceid;

public interface RuntimeMode {
  boolean isDebug();
  boolean isTest();
}
