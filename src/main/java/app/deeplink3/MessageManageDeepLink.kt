/*
 * Opens the Flutter message management page for the messageManage host, with no arguments taken
 * from the link.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import flutter.callback.FlutterPageNavigator
import services.ServiceLocator

class MessageManageDeepLink : DeepLinkRouter() {
    companion object {
        val hosts = arrayOf("messageManage")
    }

    override val linkItems: List<DeepLinkItem> = arrayListOf(MessageManageLinkItem())

    private class MessageManageLinkItem : DeepLinkItem() {
        override val hostName: String
            get() = "messageManage"

        // The URI and extras are ignored; no failure is ever recorded here.
        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            ServiceLocator.get(FlutterPageNavigator::class.java)
                ?.openFlutterPage("flutter://page/messageManage")
        }
    }
}
