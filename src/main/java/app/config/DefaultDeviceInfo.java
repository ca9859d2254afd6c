/*
 * Abstract DeviceInfo base that answers the hardware, network, identifier and screen queries with
 * fixed neutral values (empty strings, false and 0) and reads nothing from the device. A subclass
 * still has to supply the DeviceInfo methods left abstract here, such as app version, country,
 * region, language, timezone, channel, brand, manufacturer, carrier, uid and test mode.
 */
package app.config;

public abstract class DefaultDeviceInfo implements DeviceInfo {
    /** Every value here is read when asked for; nothing is kept to refresh. */
    public void refresh() {
    }

    public String getCpuInfo() {
        return "";
    }

    public String getBuildTag() {
        return "";
    }

    public boolean isRooted() {
        return false;
    }

    public boolean isEmulator() {
        return false;
    }

    /**
     * SIM state defaults to the string "0" rather than an empty string.
     */
    public String getSimState() {
        return "0";
    }

    public String getAndroidId() {
        return "";
    }

    public String getRomVersion() {
        return "";
    }

    /**
     * OS type defaults to the text "Android" rather than an empty string.
     */
    public String getOsType() {
        return "Android";
    }

    public String getMac() {
        return "";
    }

    public String getImsi() {
        return "";
    }

    @Override
    public int getNetworkType() {
        return 0;
    }

    public String getCarrierName() {
        return "";
    }

    public int getSdkVersion() {
        return 0;
    }

    public String getSerialNumber() {
        return "";
    }

    @Override
    public int getScreenWidth() {
        return 0;
    }

    @Override
    public int getScreenDensity() {
        return 0;
    }

    public long getInstallTime() {
        return 0;
    }

    public boolean isDebuggable() {
        return false;
    }

    @Override
    public int getOsApiLevel() {
        return 0;
    }

    @Override
    public long getBootTime() {
        return 0;
    }

    @Override
    public String getModel() {
        return "";
    }

    @Override
    public String getDeviceName() {
        return "";
    }
}
