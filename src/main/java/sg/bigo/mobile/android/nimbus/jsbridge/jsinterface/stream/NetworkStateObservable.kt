/*
 * Pushes connectivity changes to JS handlers through BridgeCallbackHub.dispatch. start registers a
 * CONNECTIVITY_ACTION receiver and records the current state, and each broadcast calls
 * refreshNetworkStatus, which dispatches only when the state differs from the last one. stop
 * unregisters the receiver, so it needs a prior start.
 */
package sg.bigo.mobile.android.nimbus.jsbridge.jsinterface.stream

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.jsbridge2.BridgeCallbackHub
import app.nimbus.utils.JsonUtils.putSafely
import org.json.JSONObject
import app.util7.AppContext
import app.util7.NetworkUtils

class NetworkStateObservable : BridgeCallbackHub() {
    override fun getName() = "setNetworkStatusHandler"

    /**
     * Holds the last known state; new readings are compared with it so that repeated identical
     * states are not dispatched.
     */
    private var isConnected: Boolean = false

    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) {
                refreshNetworkStatus()
            }
        }
    }

    private fun refreshNetworkStatus() {
        val connected = NetworkUtils.isConnected()
        // For example, two broadcasts that both read connected=true produce only one dispatch, or
        // none if start already saw true.
        if (connected == isConnected) {
            return
        }
        isConnected = connected
        val params = JSONObject()
        params.putSafely("networkStatus", connected)
        dispatch(params)
    }

    override fun start() {
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        AppContext.getAppContext().registerReceiver(connectivityReceiver, intentFilter)
        // Seeds the comparison value, so JS hears only about changes after start, not the initial
        // state.
        isConnected = NetworkUtils.isConnected()
    }

    override fun stop() {
        AppContext.getAppContext().unregisterReceiver(connectivityReceiver)
    }
}
