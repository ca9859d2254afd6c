/*
 * Collects native handlers that web pages call through a JavaScript bridge, keyed by name, and
 * hands them to a JsMethodConfigHost. Close, share, image pick and image save need an activity and
 * are registered only when one is set. The other handlers are registered whether or not an
 * activity is set. attachHost adds the token method, pushes each collected method and observable
 * to the host, and keeps the host for URL lookups. handleBackPressed and notifyNetworkStatus find
 * their observables by name and notify JavaScript only when a handler exists for the host's
 * current URL.
 */
package jsconfig

import app.util7.NetworkUtils
import webbridge.WebUtils
import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler
import app.jsbridge.SolriLinSecurityPacketMethod
import app.jsbridge.BackHandlerUrlMethod
import app.jsbridge.CloseWebViewMethod
import app.jsbridge.GetTokenMethod
import app.jsbridge.NetworkStatusUrlMethod
import app.jsbridge.OpenUrlMethod
import app.jsbridge.SaveImageMethod
import app.jsbridge.ShareMethod
import app.jsbridge.UploadXLogMethod
import app.log.LogFacade
import org.json.JSONObject
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.nimbus.jsmethod.extend.JSNativeChooseOrTakeImage

class JsBridge(activity: BaseActivity) {

    private var jsConfigHost: JsMethodConfigHost? = null

    private var activity: BaseActivity? = null

    /**
     * Keyed by methodName, so registering a handler under an existing name replaces the earlier
     * one and keeps its original position.
     */
    private val methods = linkedMapOf<String, BridgeHandler>()
    private val observables = linkedMapOf<String, BridgeCallbackHub>()

    init {
        setActivity(activity)
    }

    fun getMethod(methodName: String): BridgeHandler? {
        return methods[methodName]
    }

    private fun registerMethod(method: BridgeHandler) {
        methods[method.methodName] = method
    }

    private fun registerObservable(observable: BridgeCallbackHub) {
        observables[observable.name] = observable
    }

    private fun registerDefaults() {
        val ac = activity
        if (ac != null) {
            registerMethod(CloseWebViewMethod { finishActivity(ac) })
            registerMethod(ShareMethod(ac))
            registerMethod(JSNativeChooseOrTakeImage(ac))
            registerMethod(SaveImageMethod(ac))
        }

        registerMethod(OpenUrlMethod())
        registerMethod(UploadXLogMethod())
        registerMethod(SolriLinSecurityPacketMethod())
        registerObservable(BackHandlerUrlMethod())
        registerObservable(NetworkStatusUrlMethod())
    }

    private fun finishActivity(activity: BaseActivity) {
        activity.finish()
    }

    fun setActivity(activity: BaseActivity?) {
        this.activity = activity
        registerDefaults()
    }

    fun attachHost(jsMethodConfigHost: JsMethodConfigHost) {
        this.jsConfigHost = jsMethodConfigHost
        registerMethod(GetTokenMethod(jsMethodConfigHost))
        // Only handlers registered before this call reach the host; later registrations stay in
        // these maps alone.
        methods.forEach { (_, it) ->
            jsMethodConfigHost.addMethod(it)
        }
        observables.forEach { (_, it) ->
            jsMethodConfigHost.addObservable(it)
        }
        jsConfigHost?.attachBridge(this)
    }

    fun handleBackPressed(): Boolean {
        // A null host URL becomes an empty string before the lookup, and a true return tells the
        // caller that JavaScript took the back press.
        val backHandler = observables["setBackHandlerForUrl"] as BackHandlerUrlMethod?
        if (backHandler?.hasHandlerForUrl(jsConfigHost?.getUrl() ?: "") == true) {
            LogFacade.debug("jsConfig", "notify back to js")
            backHandler.notifyHandlerForUrl(null, jsConfigHost?.getUrl() ?: "")
            return true
        }
        LogFacade.debug("jsConfig", "no need to handle back in js")
        return false
    }

    fun notifyNetworkStatus() {
        val lis = observables["setNetworkStatusHandlerForUrl"] as NetworkStatusUrlMethod?
        if (lis?.hasHandlerForUrl(jsConfigHost!!.getUrl()) == true) {
            val isAvailable = NetworkUtils.isConnected()
            // When offline, status 3 is sent without querying WebUtils, and isAvailable below
            // becomes -1 instead of 1.
            val networkStatus = if (isAvailable) WebUtils.getWebNetworkStatus() else 3
            val params = JSONObject()
            try {
                params.put("isAvailable", if (isAvailable) 1 else -1)
                params.put("networkStatus", networkStatus)
            } catch (e: Exception) {
            }
            lis.notifyHandlerForUrl(params, jsConfigHost!!.getUrl())
        }
    }
}
