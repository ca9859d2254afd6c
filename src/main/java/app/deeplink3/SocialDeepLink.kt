/*
 * Handles five hosts that all lead to the main page. Each item differs only in hostName and shares
 * MainPageLinkItem.handle. That handler brings the main screen forward and then tells the
 * DeeplinkListener service, which receives the full URI string so it can pick a sub-page.
 */
package app.deeplink3

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.log.LogFacade
import app.router.SRouter
import app.deeplink2.DeeplinkListener
import app.event.EventCenter

class SocialDeepLink : DeepLinkRouter() {
    companion object {
        val hosts = arrayOf("social", "friends", "broadcast", "note", "mime")
    }

    /**
     * The five items correspond to the five entries in hosts; matching is by hostName, so their
     * order does not matter.
     */
    override val linkItems: List<DeepLinkItem> = ArrayList<DeepLinkItem>(5).apply {
        add(FriendsLinkItem())
        add(NoteLinkItem())
        add(SocialLinkItem())
        add(BroadcastLinkItem())
        add(MimeLinkItem())
    }

    /**
     * Inherits the main-page handling unchanged; only the host differs.
     */
    private class NoteLinkItem : MainPageLinkItem() {
        override val hostName: String
            get() = "note"

        companion object
    }

    private class MimeLinkItem : MainPageLinkItem() {
        override val hostName: String
            get() = "mime"
    }

    private class BroadcastLinkItem : MainPageLinkItem() {

        override val hostName: String
            get() = "broadcast"

        companion object
    }

    private class SocialLinkItem : MainPageLinkItem() {
        override val hostName: String
            get() = "social"
    }

    private class FriendsLinkItem : MainPageLinkItem() {

        override val hostName: String
            get() = "friends"
    }

    // Brings the main page to the front and passes the deep link on to the main page listener
    abstract class MainPageLinkItem : DeepLinkItem() {
        /**
         * CLEAR_TOP with SINGLE_TOP removes activities above an existing main screen and reuses it
         * instead of stacking a new one. Navigation runs before the listener is notified, and the
         * whole URI, query included, is passed on.
         */
        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            val builder = SRouter.getInstance().build("/fire/main")
            builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            builder.navigate(activity)

            LogFacade.verbose("DeepLinkHandler", "onMainDeeplinkDispatch()")

            EventCenter.getService(DeeplinkListener::class.java).onMainDeeplinkDispatch(uri.toString())
        }
    }
}
