package titan;

/**
 * The device values the link and HTTP clients report, beyond those DeviceInfo reads itself.
 */
public interface EnvironmentSource {
  int getDeviceType();

  String getAppDeviceId();

  int getPlatformCode();

  String getSimOperator();

  String getManufacturer();

  String getCountryCode();
}
