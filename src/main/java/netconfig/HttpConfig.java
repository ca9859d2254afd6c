package netconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.quavonex.stat.HttpStatUnit;

/**
 * The app's side of the HTTP SDK's configuration, which the adapters of net.telvirix present to
 * the SDK.
 */
public interface HttpConfig {
    String getConfigValue();

    HashMap<String, Integer> getConfigCounts();

    void reportStats(ArrayList<HttpStatUnit> statsList);

    HttpCallback getCallback();

    HashSet<String> getBlockedDomains();

    HashMap<String, String> getHeaderMap();

    int getRetryLimit();

    Set<String> getWhitelist();
}
