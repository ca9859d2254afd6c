package app.config.helpers;

/** Which checks the risk SDK runs (ServiceConfig.getAntiHelper). */
public interface AntiHelper {
    boolean isEnvCheckEnabled();

    boolean isHookCheckEnabled();

    boolean isDebugMode();
}
