/*
 * Listens for connectivity broadcasts and tells the HttpStatManager to refresh all traces whenever
 * network availability or network type changes. register() installs the receiver and takes the
 * first snapshot on the main thread. onReceive() compares each broadcast with the stored state and
 * schedules a single pending notification on the main-thread handler. When the network reports
 * available but not yet connected, the notification waits 500 ms.
 */
package sg.bigo.quavonex.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.httpstat.HttpStatListener;
import app.httpstat.HttpStatManager;
import app.httpstat.MainThreadExecutor;
import app.util7.NetworkUtils;

import quavonex.client.BigoLog;

public class NetworkReceiver extends BroadcastReceiver {

    private boolean available;
    private int networkType;
    private HttpStatListener listener = null;

    /**
     * Reads available when it runs, not when it is posted, so a delayed run reports the newest
     * state; listener must be an HttpStatManager because of the cast.
     */
    private final Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                ((HttpStatManager) listener).refreshAllTraces(available);
            }
        }
    };

    /**
     * Registration and the initial reading both run on the main thread; until that post runs,
     * available is false and networkType is 0.
     */
    public void register(final Context context) {
        MainThreadExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(NetworkReceiver.this, filter);

                available = NetworkUtils.isNetworkAvailable();
                networkType = readNetworkType();
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean newAvailable;
        try {
            // The extra signals no connectivity, so its value is inverted; without it the state is
            // queried directly, and any exception counts as available.
            if (intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                newAvailable = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            } else {
                newAvailable = NetworkUtils.isNetworkAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
            newAvailable = true;
        }

        int newNetworkType = readNetworkType();

        if (available != newAvailable || networkType != newNetworkType) {

            available = newAvailable;
            networkType = newNetworkType;

            BigoLog.verbose("NetworkReceiver", "network change, has connectivity ->" + newAvailable);

             // Removing the pending runnable first leaves at most one notification queued, so a
             // burst of broadcasts produces one refresh.
             MainThreadExecutor.getHandler().removeCallbacks(notifyRunnable);
            if (available) {
                if (!NetworkUtils.isNetworkConnected()) {
                    BigoLog.verbose("NetworkReceiver", "network is not stabled yet");
                    MainThreadExecutor.getHandler().postDelayed(notifyRunnable, 500);
                } else {
                   MainThreadExecutor.getHandler().post(notifyRunnable);
                }
            } else {
                MainThreadExecutor.getHandler().post(notifyRunnable);
            }
        }
    }

    public void setListener(HttpStatListener listener) {
        this.listener = listener;
    }

    private int readNetworkType() {
        int type = NetworkUtils.getNetworkType();
        if (type == 4) {     //类型4按3上报
            type = 3;
        }
        return type;
    }

}
