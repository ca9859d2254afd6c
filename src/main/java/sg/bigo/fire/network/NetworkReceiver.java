/*
 * Tracks device connectivity from connectivity-change broadcasts and reports it to registered
 * listeners on the main thread. The single instance from getInstance is registered with a context.
 * onReceive works out the connected state and network type and ignores broadcasts that change
 * neither. Otherwise it notifies at once or, when a connection is reported but not yet usable, 500
 * ms later through notifyRunnable. Each listener callback is posted separately to mainHandler, and
 * the listener list is guarded by synchronizing on the list itself.
 */
package sg.bigo.fire.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import app.log.LogFacade;
import app.network.NetworkStateListener;
import app.util7.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Reads the connected field when it runs, not when it was posted, so the delayed notice
     * reports the state as of that moment.
     */
    public final Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            NetworkReceiver.this.notifyListeners(connected);
        }
    };

    public final List<NetworkStateListener> listeners = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last known state, seeded in register and compared in onReceive to drop broadcasts that
     * repeat it.
     */
    public boolean connected;
    public static NetworkReceiver instance;
    public int networkType;

    private NetworkReceiver() {
    }

    public static NetworkReceiver getInstance() {
        if (instance == null) instance = new NetworkReceiver();
        return instance;
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(this, intentFilter);
        // Seeded after registering, so a first broadcast that repeats the current state causes no
        // notification.
        connected = NetworkUtils.isConnected();
        networkType = NetworkUtils.getNetworkType();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // check network state

        boolean connected = true;
        try {
            if (intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                // EXTRA_NO_CONNECTIVITY true means no network at all; when the extra is absent,
                // NetworkUtils is queried instead.
                connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            } else {
                connected = NetworkUtils.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int networkType = NetworkUtils.getNetworkType();
        // A change in network type alone, with connectivity the same, still passes and notifies
        // listeners with the unchanged connected value.
        if (this.connected == connected && this.networkType == networkType) {
            return;
        }

        this.connected = connected;
        this.networkType = networkType;

        LogFacade.debug("NetworkReceiver", "network change, has connectivity ->" + connected);

        // Cancels any delayed notice from an earlier broadcast so it cannot fire after this newer
        // state.
        mainHandler.removeCallbacks(notifyRunnable);
        if (connected) {
            // Connected but not yet usable: notification waits 500 ms, and a newer broadcast in
            // that window cancels it through the removeCallbacks above.
            if (!NetworkUtils.isNetworkAvailable()) {
                LogFacade.debug("NetworkReceiver", "network is not stabled yet");
                //delay 500 ms
                mainHandler.postDelayed(notifyRunnable, 500);
            } else {
                notifyListeners(this.connected);
            }
        } else {
            notifyListeners(this.connected);
        }
    }

    /**
     * A null listener is ignored, and one equal to an existing entry is not added again.
     */
    public void addListener(final NetworkStateListener l) {
        if (l == null) return;
        synchronized (listeners) {
            for (NetworkStateListener listener : listeners) {
                if (l.equals(listener)) return;
            }
            listeners.add(l);
        }
    }

    public void removeListener(final NetworkStateListener l) {
        if (l == null) return;
        synchronized (listeners) {
            for (Iterator<NetworkStateListener> it = listeners.iterator(); it.hasNext(); ) {
                NetworkStateListener item = it.next();
                if (l.equals(item)) {
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * Null entries are pruned while iterating. available is captured at call time, and one posted
     * Runnable per listener means a listener that throws does not stop the others.
     */
    public final void notifyListeners(final boolean available) {
        LogFacade.info("NetworkReceiver", "NetworkReceiver: notifyChanged available = " + available);
        synchronized (listeners) {
            for (Iterator<NetworkStateListener> it = listeners.iterator(); it.hasNext(); ) {
                final NetworkStateListener listener = it.next();
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onNetworkStateChanged(available);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    it.remove();
                }
            }
        }
    }
}
