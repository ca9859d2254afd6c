/*
 * Forwards connectivity-manager callbacks to a NetworkTypeMonitor. When a network becomes
 * available or is lost, it recomputes the monitor's cached network name and type code. The other
 * callbacks only call the base implementation and change no state.
 */
package com.geetest.onelogin.network.jiyan.vm;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    /**
     * Monitor whose cached fields are rewritten on each refresh. It is fixed at construction.
     */
    public final NetworkTypeMonitor monitor;

    public NetworkStateCallback(NetworkTypeMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        // Recomputes both cached values from whatever network is active at this moment.
        NetworkTypeMonitor.refresh(monitor);
    }

    @Override
    public final void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);
        NetworkTypeMonitor.refresh(monitor);
    }

    @Override
    public final void onUnavailable() {
        super.onUnavailable();
    }

    @Override
    public final void onCapabilitiesChanged(
            Network network,
            NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
    }

    @Override
    public final void onLinkPropertiesChanged(
            Network network,
            LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);
    }
}
