package app.config;

import java.util.Map;

/**
 * Reports enabled and leaves headers and extras null. Subclasses supply the remaining SdkConfig
 * methods.
 */
public abstract class BaseSdkConfig implements SdkConfig {

    public boolean isEnabled() {
        return true;
    }

    /**
     * A stats SDK to hand the reports to instead (an app.report2.StatsHook); none by
     * default.
     */
    public Object getStatsHook() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Map<String, String> getExtras() {
        return null;
    }

}
