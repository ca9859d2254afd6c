package app.evnerel;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.linkd3.LbsConfigProvider;

import sg.bigo.evnerel.LbsAddrProvider;

/**
 * Hands EvneRel the LBS addresses of the config: its hosts and ports, and the gray route as the
 * custom address while that route is enabled.
 */
public class LbsAddrAdapter extends LbsAddrProvider {
    private final LbsConfigProvider lbsProvider;

    public LbsAddrAdapter(@NonNull LbsConfigProvider lbsLinkdAddrProvider) {
        this.lbsProvider = lbsLinkdAddrProvider;
    }

    @Override
    public boolean useCustomLbsAddr() {
        LbsConfigProvider.GrayRouteConfig gray = lbsProvider.getCustomLbsProvider();
        return gray != null && gray.isGrayEnabled() && !gray.isGrayFeatureBlocked();
    }

    @Override
    public ArrayList<String> getCustomHost() {
        LbsConfigProvider.GrayRouteConfig gray = lbsProvider.getCustomLbsProvider();
        return gray != null ? gray.getGrayHostList() : new ArrayList<String>();
    }

    @Override
    public ArrayList<String> getCustomIp() {
        LbsConfigProvider.GrayRouteConfig gray = lbsProvider.getCustomLbsProvider();
        return gray != null ? gray.getGrayDefaultHosts() : new ArrayList<String>();
    }

    @Override
    public int getCustomPort() {
        LbsConfigProvider.GrayRouteConfig gray = lbsProvider.getCustomLbsProvider();
        return gray != null ? gray.getGrayLbsPort() : 0;
    }

    @Override
    public ArrayList<String> getMainHostName() {
        return lbsProvider.getHostList();
    }

    /** The host prefix of the normal route; "" when there is none. */
    @Override
    public String getBackupHostName() {
        LbsConfigProvider.NormalRouteConfig normal = lbsProvider.getBlesConfig();
        String prefix = normal != null ? normal.getHostPrefix() : null;
        return prefix != null ? prefix : "";
    }

    /** The config names no SOCKS5 port: 0 keeps every port direct. */
    @Override
    public int getPortToActivateSock5() {
        return 0;
    }

    @Override
    public ArrayList<Integer> getPorts() {
        return lbsProvider.getPorts();
    }
}
