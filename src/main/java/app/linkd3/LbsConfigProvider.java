package app.linkd3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public interface LbsConfigProvider {

    @Nullable
    SettingsConfig getSettings();

    /**
     * Must not return null.
     */
    @NonNull
    ArrayList<String> getHostList();

    /**
     * Must not return null.
     */
    @NonNull
    ArrayList<Integer> getPorts();

    /**
     * A non-null result must be a HostRouteConfig.GrayRoute, because EvneRelLbsLinkd casts it.
     */
    @Nullable
    GrayRouteConfig getCustomLbsProvider();

    @Nullable
    NormalRouteConfig getBlesConfig();

    @Nullable
    LinkdAddrConfig getStatEvents();

    /** The gray (test) LBS route, used in place of the normal hosts while enabled. */
    interface GrayRouteConfig {
        boolean isGrayEnabled();

        ArrayList<String> getGrayHostList();

        ArrayList<String> getGrayDefaultHosts();

        int getGrayLbsPort();

        boolean isGrayFeatureBlocked();
    }

    /** The hard-coded LBS addresses, tried when the host names do not resolve. */
    interface NormalRouteConfig {
        String getHostPrefix();

        ArrayList<String> getPrimaryIps();

        ArrayList<String> getBackupIps();
    }

    /** Linkd addresses that replace the ones the LBS hands out. */
    interface LinkdAddrConfig {
        boolean useCustomLinkdAddr();

        HashMap<String, Short> getCustomLinkdAddr();
    }

    /** The proxy settings handed to EvneRel. */
    interface SettingsConfig {
        int getTimeout();

        int getRetryCount();

        short getProtocol();

        String getHost();

        HashMap<Integer, Short> getPortMap();
    }

}
