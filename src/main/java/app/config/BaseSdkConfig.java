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

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Map<String, String> getExtras() {
        return null;
    }

}
