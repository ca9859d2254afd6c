/*
 * Exposes version values from a ConnectionInfo and an EnvironmentSource through the
 * BLESVersionConfig getters, reading them on each call. Any of the three sources may be null, and
 * each getter then falls back to 0.
 */
package app.evnerel;

import androidx.annotation.Nullable;

import app.linkd3.ConnectionInfo;

import sg.bigo.evnerel.BLESVersionConfig;

import titan.AppConfig2;
import titan.DeviceInfo;
import titan.EnvironmentSource;

public class BlesVersionConfigAdapter  extends BLESVersionConfig {
    private ConnectionInfo versionConfig;
    private AppConfig2 appConfig;
    private EnvironmentSource environmentInfo;

    public BlesVersionConfigAdapter(@Nullable ConnectionInfo versionConfig, @Nullable AppConfig2 appConfig, @Nullable EnvironmentSource environmentInfo){
        this.versionConfig = versionConfig;
        this.appConfig = appConfig;
        this.environmentInfo = environmentInfo;
    }

    @Override
    public short getClientVersionCode() {
        // A non-null source must be a DeviceInfo at runtime or the cast throws. The int is
        // narrowed to short, so values above 32767 wrap around.
        return (short) ((environmentInfo != null) ? ((DeviceInfo) environmentInfo).getAppId() : 0);
    }

    @Override
    public int getPbVersion() {
        return versionConfig != null ? versionConfig.getChannelId() : 0;
    }

    @Override
    public int getComposedClientVer() {
        return versionConfig != null ? versionConfig.getVersionCode() : 0;
    }

    @Override
    public int getClientType64() {
        return versionConfig != null ? versionConfig.getPlatformType() : 0;
    }

    @Override
    public int getVersionType() {
        return versionConfig != null ? versionConfig.getAppId() : 0;
    }

}
