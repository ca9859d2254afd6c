package net.zalrorix;

import java.util.HashMap;

public class HostCache {

    public static HashMap<String, String > hostCache = null;

    /**
     * Returns dest unchanged; the hostCache map is not read here.
     */
    public static String normalizeHost(String dest) {
        return dest;
    }
}
