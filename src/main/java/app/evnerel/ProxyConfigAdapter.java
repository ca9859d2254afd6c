package app.evnerel;

import androidx.annotation.NonNull;

import java.util.HashMap;

import app.linkd3.LbsConfigProvider;

import sg.bigo.evnerel.ProxyConfigProvider;

/**
 * Hands EvneRel the proxy settings of the config. Without settings the proxy is off: switch 0,
 * no host and no addresses.
 */
public class ProxyConfigAdapter extends ProxyConfigProvider {
    private final LbsConfigProvider lbsProvider;

    public ProxyConfigAdapter(@NonNull LbsConfigProvider lbsLinkdAddrProvider) {
        this.lbsProvider = lbsLinkdAddrProvider;
    }

    @Override
    public short getProxySwitch() {
        LbsConfigProvider.SettingsConfig settings = lbsProvider.getSettings();
        return settings != null ? settings.getProtocol() : 0;
    }

    @Override
    public int getProxyTimestamp() {
        LbsConfigProvider.SettingsConfig settings = lbsProvider.getSettings();
        return settings != null ? settings.getTimeout() : 0;
    }

    @Override
    public String getProxyHostName() {
        LbsConfigProvider.SettingsConfig settings = lbsProvider.getSettings();
        String host = settings != null ? settings.getHost() : null;
        return host != null ? host : "";
    }

    @Override
    public HashMap<Integer, Short> getHardCodeProxyAddress() {
        LbsConfigProvider.SettingsConfig settings = lbsProvider.getSettings();
        HashMap<Integer, Short> map = settings != null ? settings.getPortMap() : null;
        return map != null ? map : new HashMap<Integer, Short>();
    }
}
