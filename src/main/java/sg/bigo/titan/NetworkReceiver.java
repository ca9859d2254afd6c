/*
 * Watches connectivity broadcasts and forwards real changes to a ModuleDispatcher. register stores
 * the dispatcher, subscribes to connectivity-change broadcasts and snapshots the current
 * connection state and network type. onReceive compares each broadcast against that snapshot and
 * calls onNetworkChanged only when either value differs. The snapshot changes only when a change
 * is forwarded, so a broadcast that is ignored or deferred leaves it as it was.
 */
package sg.bigo.titan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import titan.ModuleDispatcher;
import titan.Logger2;
import titan.NetworkTypeMapper;

import app.util7.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {

    public boolean connected;

    public int networkType;

    public ModuleDispatcher titanSdk;

    public void register(Context context, ModuleDispatcher sdk) {
        titanSdk = sdk;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(this, filter);
        // The baseline is taken right after registering, so the first broadcast that matches the
        // current state is treated as no change.
        connected = NetworkUtils.isConnected();
        networkType = NetworkUtils.getNetworkType();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected2;
        try {
            // The broadcast's own no-connectivity flag is preferred; without it the current state
            // is queried, and any failure while reading is treated as connected.
            if (intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                connected2 = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            } else {
                connected2 = NetworkUtils.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            connected2 = true;
        }
        int nt2 = NetworkUtils.getNetworkType();
        // When both the connection state and the network type match the last forwarded values, the
        // broadcast is dropped.
        if (connected != connected2 || networkType != nt2) {
            // Without a dispatcher nothing is forwarded and the snapshot stays stale, so the next
            // broadcast is compared against the old values.
            if (titanSdk != null) {
                Logger2.getInstance().d("NetworkReceiver",
                        "network change, has connectivity ->" + connected2);

                if (connected2) {
                    // The new state is not stored yet, so a later broadcast reports it once the
                    // network is available.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        Logger2.getInstance().d("NetworkReceiver",
                                "network is not stabled yet");
                        return;
                    }
                    connected = connected2;
                    networkType = nt2;
                    titanSdk.onNetworkChanged(NetworkTypeMapper.toNetworkType(networkType),
                            connected);
                } else {
                    // A loss of connection is forwarded at once, without the availability check
                    // that gates reconnections.
                    connected = connected2;
                    networkType = nt2;
                    titanSdk.onNetworkChanged(NetworkTypeMapper.toNetworkType(networkType),
                            connected);
                }
            }
        }
    }
}
