package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.router.SRouter

class WebDeepLinkHandler : DeepLinkRouter() {
    private val items: MutableList<DeepLinkItem> = ArrayList(4)

    init {
        items.add(WebDeepLinkItem())
    }

    override val linkItems: List<DeepLinkItem> get() {
        return items
    }

    companion object {
        private const val host = "web"

        val paths: Array<String> = arrayOf<String>(
            host
        )
    }

    class WebDeepLinkItem : DeepLinkItem() {
        override val hostName: String get() {
            return host
        }

        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            val url: String? = uri.getQueryParameter("url")
            if(url == null || url.isEmpty()){
                recordFailure(2,"url",url)
                return
            }

            val builder = SRouter.getInstance()
                .build("/fire/webview")
            builder.withString(
                "url",  decodeParam("WebDeepLinkHandler", url))
            builder.navigate(activity)
        }
    }
}
