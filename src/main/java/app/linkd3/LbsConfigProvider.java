package app.linkd3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public interface LbsConfigProvider {

    @Nullable
    LbsSettings getSettings();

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
    CustomLbsProvider getCustomLbsProvider();

    @Nullable
    HardCodeLbsIpConfig getBlesConfig();

    @Nullable
    StatEventConfig getStatEvents();

    interface CustomLbsProvider {}

    interface HardCodeLbsIpConfig {}

    interface StatEventConfig {
        boolean isEnabled();

        HashMap<String, Short> getEventMap();
    }

    interface LbsSettings {
        int getTimeout();

        int getRetryCount();

        short getProtocol();

        String getHost();

        HashMap<Integer, Short> getPortMap();
    }

}
