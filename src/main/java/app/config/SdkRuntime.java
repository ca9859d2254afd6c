/*
 * Holds process-wide static SDK state: which process this is and which SdkConfig is active.
 * getConfig returns the config passed to setConfig, or the built-in EmptySdkConfig when none is
 * set, and isTestEnv reads test mode from that config's device info. isMainProcess and
 * getProcessName start as false and empty, so initProcess has to run before their values mean
 * anything.
 */
package app.config;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

import app.stat.AuthInfo;
import app.util8.AppInfoUtils;

public class SdkRuntime {

    public static boolean mainProcess = false;
    public static String currentProcessName = "";
    /**
     * Fallback config. Its device info reports test mode, so isTestEnv returns true until a real
     * config is set.
     */
    public static SdkConfig defaultConfig = new EmptySdkConfig();
    public static SdkConfig overrideConfig = null;
    public static boolean testEnv = false;

    public static boolean isTestEnv() {
        return SdkRuntime.getConfig().getDeviceInfo().isTestMode();
    }


    /**
     * currentProcessName keeps what AppInfoUtils.substringAfterLast returns for the ':' separator,
     * while mainProcess comes from AppInfoUtils.isMainProcess on the full name.
     */
    public static void initProcess(String pName) {
        mainProcess = AppInfoUtils.isMainProcess(pName);
        currentProcessName = AppInfoUtils.substringAfterLast(pName, ":");
    }

    public static void setAppVersion(int versionCode) {
        // Non-positive codes are ignored; for example, 0 leaves any earlier version code in place.
        if (versionCode > 0) {
            AppInfoUtils.setVersionCode(versionCode);
        }
    }


    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static String getProcessName() {
        return currentProcessName;
    }

    /**
     * Passing null makes getConfig fall back to defaultConfig again.
     */
    public static void setConfig(SdkConfig config) {
        SdkRuntime.overrideConfig = config;
    }

    public static SdkConfig getConfig() {
        return overrideConfig != null ? overrideConfig : defaultConfig;
    }


    public static class EmptySdkConfig extends BaseSdkConfig {

        @NonNull
        @Override
        public DeviceInfo getDeviceInfo() {
            // A new anonymous DefaultDeviceInfo is built on every call. It fills the methods
            // DefaultDeviceInfo leaves abstract with empty strings and zeros, and isTestMode
            // returns true.
            return new DefaultDeviceInfo() {
                @Override
                public boolean isTestMode() {
                    return true;
                }

                @Override
                public String getAppVersion() {
                    return "";
                }

                @Override
                public String getCarrier() {
                    return "";
                }

                @Override
                public String getCountry() {
                    return "";
                }

                @Override
                public String getRegion() {
                    return "";
                }

                @Override
                public String getLanguage() {
                    return "";
                }

                @Override
                public String getTimezone() {
                    return "";
                }

                @Override
                public String getChannel() {
                    return "";
                }

                @Override
                public String getBrand() {
                    return "";
                }

                @Override
                public String getManufacturer() {
                    return "";
                }

                @Override
                public int getUid() {
                    return 0;
                }

                @Override
                public int getOsApiLevel() {
                    return 0;
                }
            };
        }

        /**
         * Every remaining part of this config is null: no auth info, no version range, no process
         * tags and no fallback config.
         */
        @Nullable
        @Override
        public AuthInfo getAuthInfo() {
            return null;
        }

        @Nullable
        @Override
        public VersionRange getVersionRange() {
            return null;
        }

        @Nullable
        @Override
        public SparseArray<SparseArray<Set<String>>> getProcessTags() {
            return null;
        }

        @Override
        public FallbackConfig getFallbackConfig() {
            return null;
        }
    }


}
