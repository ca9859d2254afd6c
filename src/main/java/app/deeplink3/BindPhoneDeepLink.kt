/*
 * Maps the "bindPhone" deep-link host to a Flutter page, copying the phoneNumber query value into
 * a fresh Bundle; the router exposes its single item through linkItems.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import services.ServiceLocator
import flutter.callback.FlutterPageNavigator

class BindPhoneDeepLink : DeepLinkRouter() {
    companion object {
        val PAGE_NAMES: Array<String> = arrayOf("bindPhone")
    }

    private val items: MutableList<DeepLinkItem> = ArrayList()

    init {
        items.add(BindPhoneItem())
    }

    override val linkItems: List<DeepLinkItem> get() = items

    class BindPhoneItem : DeepLinkItem() {
        override val hostName: String get() = "bindPhone"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            // This local Bundle shadows the parameter, so extras passed by the caller never reach
            // the page.
            val bundle = Bundle()

            val phoneNumber = uri.getQueryParameter("phoneNumber")

            // A missing or empty phoneNumber is still stored as "", so the page always receives
            // the key.
            if (phoneNumber.isNullOrEmpty()) {
                bundle.putString("phoneNumber", "")
            } else {
                bundle.putString("phoneNumber", phoneNumber)
            }

            // If ServiceLocator has no FlutterPageNavigator, the call is skipped and nothing
            // opens.
            ServiceLocator.get(FlutterPageNavigator::class.java)
                    ?.openFlutterPage("flutter://page/bindPhone", bundle)
        }
    }
}
