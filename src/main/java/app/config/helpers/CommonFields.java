package app.config.helpers;

/**
 * The app and device fields the risk SDK puts in every report (ServiceConfig's common fields
 * helper). Values that are unknown are "".
 */
public interface CommonFields {
    String getDeviceId();

    String getIp();

    String getUserAgent();

    String getAppId();

    String getVersionCode();

    String getVersionName();

    String getChannel();

    String getNetworkExtraInfo();

    String getOperatorName();

    String getLanguage();

    int getPlatform();

    String getCountry();

    int getClientType();

    String getIdfa();

    String getProxyConfig();
}
