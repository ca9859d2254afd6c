package app.config;

/**
 * What a stats SDK config may give for reporting when its own settings can't be used
 * (SdkConfig.getFallbackConfig); the app's configs give none.
 */
public interface FallbackConfig {
}
