/*
 * Sends the friends-card hosts to Flutter pages. Publishing forwards optional cardId and
 * finishToList query values merged into the extras. The list page takes no arguments. Both
 * handlers catch any exception and log it without recording a failure, so dispatch still reports a
 * click.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.log.LogFacade
import flutter.callback.FlutterPageNavigator
import services.ServiceLocator

class FriendCardDeepLink : DeepLinkRouter() {

    companion object {
        val hosts = arrayOf("publishFriendsCard", "myFriendsCardList")
    }

    override val linkItems: List<DeepLinkItem> = arrayListOf(
        PublishFriendsCardLinkItem(),
        MyFriendsCardListLinkItem(),
    )

    private class PublishFriendsCardLinkItem : DeepLinkItem() {
        override val hostName: String
            get() = "publishFriendsCard"

        // The incoming arguments bundle is written into directly when it is non-null.
        override fun handle(activity: Activity, uri: Uri, arguments: Bundle?) {
            try {
                val navParams = arguments ?: Bundle()
                val cardId = uri.getQueryParameter("cardId")
                // Only non-empty query values are added. Keys already in arguments are otherwise
                // left as given.
                if (!cardId.isNullOrEmpty()) {
                    navParams.putString("cardId", cardId)
                }

                val finishToList = uri.getQueryParameter("finishToList")
                if (!finishToList.isNullOrEmpty()) {
                    navParams.putString("finishToList", finishToList)
                }

                ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/publishFriendsCard", navParams)
            } catch (e: Exception) {
                LogFacade.error("DeepLinkHandler", "FriendCardPublishDeepLinkItem ${e}")
            }
        }
    }

    private class MyFriendsCardListLinkItem : DeepLinkItem() {
        override val hostName: String
            get() = "myFriendsCardList"

        override fun handle(activity: Activity, uri: Uri, arguments: Bundle?) {
            try {
                // Query parameters and arguments are ignored; the page opens with no bundle.
                ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/myFriendsCardList")

            } catch (e: Exception) {
                LogFacade.error("DeepLinkHandler", "FriendCardMyListDeepLinkItem ${e}")
            }
        }
    }

}
