/*
 * Supplies hard-coded primary and backup LBS IP lists from the route config returned by
 * LbsConfigProvider.getBlesConfig. The config is read anew on each call.
 */
package app.evnerel;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.linkd3.LbsConfigProvider;

import ch.HostRouteConfig;

import sg.bigo.evnerel.HardCodeLbsIPProvider;

public class HardCodeLbsIpAdapter extends HardCodeLbsIPProvider {
    private LbsConfigProvider lbsProvider;

    public HardCodeLbsIpAdapter(@NonNull LbsConfigProvider lbsLinkdAddrProvider) {
        this.lbsProvider = lbsLinkdAddrProvider;
    }

    @Override
    public ArrayList<String> getHardCodeIP() {
        LbsConfigProvider.NormalRouteConfig linkdAddrProvider = lbsProvider.getBlesConfig();

        // A non-null config must be a HostRouteConfig.NormalRoute or the cast throws. With no
        // config, a new empty list is returned.
        return linkdAddrProvider != null ?
                ((HostRouteConfig.NormalRoute) linkdAddrProvider).getPrimaryIps() : new ArrayList<String>();
    }

    @Override
    public ArrayList<String> getBackupIP() {

        // Same lookup and cast as getHardCodeIP, but returns the backup list.
        LbsConfigProvider.NormalRouteConfig linkdAddrProvider = lbsProvider.getBlesConfig();

        return linkdAddrProvider != null
                ? ((HostRouteConfig.NormalRoute) linkdAddrProvider).getBackupIps() : new ArrayList<String>();
    }

}
