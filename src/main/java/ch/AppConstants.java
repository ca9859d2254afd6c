/*
 * Supplies fixed app settings through AppConfig2: id 93, a constant key string and a null version.
 */
package ch;

import titan.AppConfig2;

public class AppConstants implements AppConfig2
{
    @Override
    public int getAppId()
    {
        return 93;
    }

    @Override
    public String getAppKey()
    {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getAppVersion()
    {
        return null;
    }
}
