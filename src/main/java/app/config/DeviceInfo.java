/*
 * Device and app facts the SDK reads through SdkConfig.getDeviceInfo; isTestMode also decides
 * SdkRuntime.isTestEnv.
 */
package app.config;

public interface DeviceInfo {

    String getAppVersion();

    String getCountry();

    String getRegion();

    String getLanguage();

    String getTimezone();

    String getChannel();

    String getBrand();

    String getManufacturer();

    String getDeviceName();

    String getModel();

    int getUid();

    long getBootTime();

    int getOsApiLevel();

    int getScreenWidth();

    int getScreenDensity();

    int getNetworkType();

    String getCarrier();

    boolean isTestMode();

}
