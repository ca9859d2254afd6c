/*
 * Reports device details to the titan layer: type and platform code 0, the device id from AppInfo,
 * the country from NetworkUtils using the app context, and null for SIM operator and manufacturer.
 */
package ch;

import app.config4.AppInfo;
import app.resources.NetworkUtils;
import titan.DeviceInfo;
import app.util7.AppContext;

/**
 * 设备信息
 */
public class DefaultConfig extends DeviceInfo
{
  @Override
  public int getDeviceType()
  {
    return 0;
  }

  @Override
  public String getAppDeviceId()
  {
    return AppInfo.getDeviceId();
  }

  @Override
  public int getPlatformCode()
  {
    return 0;
  }

  @Override
  public String getSimOperator()
  {
    return null;
  }

  @Override
  public String getManufacturer()
  {
    return null;
  }

  @Override
  public String getCountryCode()
  {
    return NetworkUtils.getCountry(AppContext.getAppContext());
  }
}
