/*
 * Abstract supplier of device and locale details: channel, device name, client IP as an int, OS
 * version, country code, MCC, MNC, display type, device ID and language code.
 */
package sg.bigo.evnerel;

import androidx.annotation.Keep;

@Keep
public abstract class EnvironmentInfoProvider {
    public abstract String getChannel();

    public abstract String getDevName();

    public abstract int getClientIp();

    public abstract short getClientOsVer();

    public abstract String getCountryCode();

    public abstract String getMCC();

    public abstract String getMNC();

    public abstract byte getDisplayType();

    public abstract String getDeviceID();

    public abstract short getLang();

    /**
     * The only method here that takes an argument instead of returning a value.
     */
    public abstract void updateClientIp(int clientIp);
}
