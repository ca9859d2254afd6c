/*
 * Looks up a configured port for a scheme and host in the global config's port map. It falls back
 * to -1 when the config, its scheme-change object or the map entry is missing.
 */
package net.torbeto;

import quavonex.client.ConfigHolder;
import quavonex.client.GlobalConfig;
import quavonex.client.BigoLog;

import java.util.HashMap;

import signing.SchemeChange;
import net.telvirix.ConfigAdapter;

public class PortCache {

    public static int getPort(String scheme, String host) {
        String key = scheme + "://" + host;
        Integer port = getPortMap().get(key);
        if (port == null) {
            port = -1;
        }

        BigoLog.verbose("net-http", "getPort, " + key + ", port=" + port);
        return port.intValue();
    }

    /**
     * Port map keyed by "scheme://host", empty when no config is available.
     */
    public static HashMap<String, Integer> getPortMap() {
        GlobalConfig config = ConfigHolder.getConfig();
        if (config != null) {
            SchemeChange schemeChange = config.getSchemeChange();
            if (schemeChange != null) {
                // Assumes the SchemeChange is a ConfigAdapter. Any other implementation throws
                // ClassCastException here.
                ConfigAdapter adapter = (ConfigAdapter)schemeChange;
                return adapter.getConfigCounts();
            }
        }

        return new HashMap<>();
    }
}
