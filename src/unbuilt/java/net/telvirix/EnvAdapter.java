/*
 * Implements `EnvProvider` by casting one `EnvironmentSource` to `DefaultConfig` or `DeviceInfo`,
 * depending on the method. The source must implement both types, or the affected methods throw
 * `ClassCastException`. Some methods call the source and then return a fixed 0 or null.
 * `getNetworkTypeName` maps the network enum to a short label.
 */
package net.telvirix;

import ch.DefaultConfig;
import signing.EnvProvider;
import titan.DeviceInfo;
import titan.EnvironmentSource;

public class EnvAdapter implements EnvProvider {

    public final EnvironmentSource env;

    public EnvAdapter(EnvironmentSource envSource) {
        env = envSource;
    }

    // the value is queried, but 0 is always reported
    @Override
    public int getErrorCode() {
        ((DefaultConfig) env).getErrorCodeValue();
        return 0;
    }

    @Override
    public int getResultCode() {
        ((DefaultConfig) env).getResultCodeValue();
        // The call on the source still runs, but its return value is discarded and the method
        // always gives 0.
        return 0;
    }

    @Override
    public String getNetworkOperator() {
        return ((DefaultConfig) env).getNetworkOperatorName();
    }

    @Override
    public String getPlaceholder() {
        ((DefaultConfig) env).getPlaceholderValue();
        return null;
    }

    @Override
    public String clearNetworkState() {
        ((DefaultConfig) env).clearState();
        return null;
    }

    @Override
    public String getDefaultValue() {
        return null;
    }

    @Override
    public String getSubtype() {
        return ((DeviceInfo) env).getLanguage();
    }

    @Override
    public String getOperator() {
        return ((DefaultConfig) env).getOperatorName();
    }

    @Override
    public String getNetworkSubtypeId() {
        // The numeric app id is rendered in decimal, so 18 becomes "18".
        return String.valueOf(((DeviceInfo) env).getAppId());
    }

    @Override
    public String getCountryCode() {
        return ((DeviceInfo) env).getAppKey();
    }

    @Override
    public String getNetworkId() {
        return ((DeviceInfo) env).getChannel();
    }

    @Override
    public String getNetworkTypeName() {
        // A null network type would make this `switch` throw `NullPointerException`.
        switch (((DeviceInfo) env).getNetworkType()){
            case N_2G:
                return "2G";
            case N_3G:
                return "3G";
            case N_WIFI:
                return "WIFI";
            case N_4G:
                return "4G";
            case N_5G:
                return "5G";
        }
        // Any network type not listed above yields an empty string.
        return "";
    }

    @Override
    public String getLocale() {
        return ((DeviceInfo) env).getSimOperatorName();
    }
}
