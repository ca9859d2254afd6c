/*
 * Wraps an AppConfig2 and answers the AppConfig getters by forwarding each call to it. Nothing is
 * cached, so every call reads the wrapped config afresh, and the app ID string comes from the
 * wrapped app key.
 */
package app.evnerel;

import androidx.annotation.NonNull;

import sg.bigo.evnerel.AppConfig;

import titan.AppConfig2;

public class AppConfigAdapter extends AppConfig {

    private AppConfig2 config;

    public AppConfigAdapter(@NonNull AppConfig2 config){
        this.config = config;
    }

    @Override
    public int getAppIdInt() {
        return config.getAppId();
    }

    @Override
    public String getAppIdStr() {
        return config.getAppKey();
    }

    @Override
    public String getSecret() {
        return config.getAppVersion();
    }
}
