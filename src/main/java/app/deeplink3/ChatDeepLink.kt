package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.router.SRouter
import app.util7.AppContext
import flutter.callback.FlutterPageNavigator
import services.ServiceLocator

class ChatDeepLink : DeepLinkRouter() {

    companion object {
        /**
         * These are the hosts this router claims. linkItems has one item per entry.
         */
        val hosts = arrayOf("imchat", "cardGroupChat", "imMyGroupChats", "imEditGroupName")

        fun chatUri(chatId: Long): Uri {
            return Uri.Builder().apply {
                scheme("fire")
                authority("imchat")
                appendQueryParameter("uid", chatId.toString())
            }.build()
        }

        /**
         * The broadcast authority is served by SocialDeepLink's BroadcastLinkItem, not by this
         * router.
         */
        fun broadcastUri(): Uri {
            return Uri.Builder().apply {
                scheme("fire")
                authority("broadcast")
                appendQueryParameter("subPage", "notificationBar")
            }.build()
        }

        fun cardGroupChatUri(chatId: Long): Uri {
            return Uri.Builder().apply {
                scheme("fire")
                authority("cardGroupChat")
                appendQueryParameter("chatid", chatId.toString())
            }.build()
        }
    }

    override val linkItems: List<DeepLinkItem> = arrayListOf(
        ImChatLinkItem(),
        CardGroupChatLinkItem(),
        ImMyGroupChatsLinkItem(),
        ImEditGroupNameLinkItem(),
    )

    private class ImChatLinkItem : DeepLinkItem() {
        override val hostName: String
            get() = "imchat"

        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            val uidStr = uri.getQueryParameter("uid")
            // A missing or non-numeric uid becomes 0, and the timeline is still opened with
            // chat_id 0.
            val uid = uidStr?.toLongOrNull() ?: 0L
            SRouter.getInstance().build("/fire/im/timeline")
                .withLong("chat_id", uid).navigate(activity)
        }

        companion object
    }

    private class CardGroupChatLinkItem : DeepLinkItem() {
        override val hostName: String
            get() = "cardGroupChat"

        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            val chatIdStr = uri.getQueryParameter("chatid")
            val chatId = chatIdStr?.toLongOrNull() ?: 0L
            // A zero or unparsable chatid ends silently. No failure is recorded, so dispatch still
            // reports a click.
            if (chatId == 0L) {
                return
            }

            // Opens the group chat from the current top activity rather than the caller
            val activity = AppContext.getTopActivity()
            // If there is no top activity, nothing is opened.
            activity?.let {
                SRouter.getInstance().build("/fire/im/groupChat").apply {
                    this.withLong("chat_id", chatId)
                }.navigate(activity)
            }
        }

        companion object
    }

    private class ImMyGroupChatsLinkItem : DeepLinkItem() {
        override val hostName: String
            get() = "imMyGroupChats"

        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            // The caller's extras bundle is reused as the page arguments, not a copy.
            val pageParam = extras ?: Bundle()
            ServiceLocator.get(FlutterPageNavigator::class.java)
                ?.openFlutterPage("flutter://page/imMyGroupChats", pageParam)
        }
    }

    private class ImEditGroupNameLinkItem : DeepLinkItem() {
        override val hostName: String
            get() = "imEditGroupName"

        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            val pageParam = extras ?: Bundle()
            val groupId = uri.getQueryParameter("groupId")
            // Only non-empty values are added, and they are written into the caller's extras
            // bundle when one was given.
            if (!groupId.isNullOrEmpty()) {
                pageParam.putString("groupId", groupId)
            }
            val groupName = uri.getQueryParameter("groupName")
            if (!groupName.isNullOrEmpty()) {
                pageParam.putString("groupName", groupName)
            }
            ServiceLocator.get(FlutterPageNavigator::class.java)
                ?.openFlutterPage("flutter://page/imEditGroupName", pageParam)
        }
    }
}
