/*
 * Routes two link hosts to Flutter pages: publishSocialCard opens the card publishing page with a
 * resolved cardType, and mySocialCardList opens the card list without arguments. Each handler
 * catches any exception, logs it under the DeepLinkHandler tag and returns without opening a page.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.log.LogFacade
import flutter.callback.FlutterPageNavigator
import services.ServiceLocator

/**
 * 自定义deepLink处理：发布名片页面、名片列表页面
 */
class SocialCardDeepLinkHandler : DeepLinkRouter() {
    private val items: MutableList<DeepLinkItem> = mutableListOf()

    init {
        items.add(PublishSocialCardDeepLinkItem())
        items.add(MySocialCardListDeepLinkItem())
    }

    override val linkItems: List<DeepLinkItem> get() = items

    companion object {
        /**
         * Holds the same two host names that the items return from hostName.
         */
        val paths =
            arrayOf("publishSocialCard", "mySocialCardList")
    }

    /**
     * 跳转发布名片页面，cardType 为空时默认为 "0"
     */
    class PublishSocialCardDeepLinkItem : DeepLinkItem() {
        override val hostName: String get() = "publishSocialCard"

        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            try {
                // When extras are present, that bundle itself is written into, so the caller's
                // object ends up carrying the cardType set below.
                val bundle = extras ?: Bundle()
                // a link gives it as its parameter, the app's own entries (the post sheet's group card) in the extras
                var cardType = uri.getQueryParameter("cardType") ?: bundle.getString("cardType")
                // The link's parameter wins over extras, and only a null falls through to them:
                // with ?cardType= and extras cardType 2, the empty string is kept and then becomes
                // 0.
                if (cardType.isNullOrEmpty()) {
                    cardType = "0"
                }
                bundle.putString("cardType", cardType)
                val navigator = ServiceLocator.get(FlutterPageNavigator::class.java)
                navigator?.openFlutterPage("flutter://page/publishSocialCard", bundle)
            } catch (e: Exception) {
                LogFacade.error(
                    "DeepLinkHandler",
                    "PublishSocialCardDeepLinkItem $e"
                )
            }
        }
    }

    class MySocialCardListDeepLinkItem : DeepLinkItem() {
        override val hostName: String get() = "mySocialCardList"

        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            try {
                val navigator = ServiceLocator.get(FlutterPageNavigator::class.java)
                navigator?.openFlutterPage("flutter://page/mySocialCardList")
            } catch (e: Exception) {
                LogFacade.error(
                    "DeepLinkHandler",
                    "MySocialCardListDeepLinkItem $e"
                )
            }
        }
    }
}
