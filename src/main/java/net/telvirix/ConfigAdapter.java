/*
 * Adapts one `HttpConfig` to the `HashHelper`, `SchemeChange` and `HttpStatConfig` interfaces.
 * Each method hands its call straight to the wrapped config and returns its result unchanged.
 */
package net.telvirix;

import java.util.ArrayList;
import java.util.HashMap;

import app.httpstat.HttpStatConfig;
import netconfig.HttpConfig;
import sg.bigo.quavonex.stat.HttpStatUnit;
import signing.HashHelper;
import signing.SchemeChange;

public class ConfigAdapter implements HashHelper, SchemeChange, HttpStatConfig {

    /**
     * Not checked for null, so a null config makes every method throw `NullPointerException`.
     */
    public final HttpConfig config;

    public ConfigAdapter(HttpConfig config) {
        this.config = config;
    }

    @Override
    public String getConfigValue() {
        return config.getConfigValue();
    }

    @Override
    public HashMap<String, Integer> getConfigCounts() {
        return config.getConfigCounts();
    }

    @Override
    public void reportStats(ArrayList<HttpStatUnit> statsList) {
        config.reportStats(statsList);
    }
}
