/*
 * Opens the native radar screen for the "radar" host through SRouter, passing the optional tab
 * query value as extra_tab.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.log.LogFacade
import app.router.SRouter
import app.util7.AppContext

class RadarDeepLink: DeepLinkRouter() {
    companion object{
        val PAGE_NAMES = arrayOf("radar")
    }
    private val items = mutableListOf<DeepLinkItem>()

    init {
        items.add(RadarItem())
    }

    override val linkItems: List<DeepLinkItem> get() = items

    class RadarItem : DeepLinkItem() {
        override val hostName: String get() = "radar"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            try {
                val tab = uri.getQueryParameter("tab")
                // Navigation starts from the current top activity rather than the activity
                // argument; when there is none, nothing happens.
                AppContext.getTopActivity()?.let { activity ->
                    SRouter.getInstance().build("/fire/radar").apply {
                        // A missing tab is passed on as null.
                        withString("extra_tab", tab)
                    }.navigate(activity)
                }
            } catch (e: Exception) {
                // Any exception from routing is logged under the DeepLinkHandler tag and
                // swallowed, so the caller never sees it.
                LogFacade.error("DeepLinkHandler","OpenPictureWallDeepLinkItem $e")
            }
        }
    }
}
