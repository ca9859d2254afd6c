/*
 * Routes links whose host is select to the Flutter select page, passing the link's type parameter
 * together with any extras.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import flutter.callback.FlutterPageNavigator
import services.ServiceLocator

/**
 * 自定义deepLink处理
 */
class SelectDeepLinkHandler: DeepLinkRouter() {
    private val items = mutableListOf<DeepLinkItem>()

    init {
        items.add(SelectDeepLinkItem())
    }

    override val linkItems: List<DeepLinkItem> get() {
        return items
    }

    companion object {
        const val host = "select"

        val paths = arrayOf(
            host,
        )
    }

    class SelectDeepLinkItem: DeepLinkItem() {
        override val hostName: String get() = host

        /**
         * Extras are copied in after type, so a type key in extras replaces the link's value; if
         * the locator returns no FlutterPageNavigator, nothing opens.
         */
        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            val bundle = Bundle()
            val type = uri.getQueryParameter("type")
            bundle.putString("type", type)
            extras?.let { bundle.putAll(it) }
            // flutter路由
            val navigator = ServiceLocator.get(FlutterPageNavigator::class.java)
            navigator?.openFlutterPage("flutter://page/select", bundle)
        }
    }
}
