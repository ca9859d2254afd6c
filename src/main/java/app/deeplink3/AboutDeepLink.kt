package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import flutter.callback.FlutterPageNavigator
import services.ServiceLocator

class AboutDeepLink : DeepLinkRouter() {
    companion object {
        val hosts = arrayOf("about")
    }

    override val linkItems: List<DeepLinkItem> = arrayListOf(AboutLinkItem())

    private class AboutLinkItem : DeepLinkItem() {
        override val hostName: String
            get() = "about"

        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            val versionName = uri.getQueryParameter("versionName")
            val param = Bundle()
            // A missing or empty versionName falls back to a fixed placeholder string, so the page
            // always gets the key.
            if (versionName.isNullOrEmpty()) {
                param.putString("versionName", "未知")
            } else {
                param.putString("versionName", versionName)
            }
            ServiceLocator.get(FlutterPageNavigator::class.java)
                ?.openFlutterPage("flutter://page/aboutDetail", param)
        }
    }
}
