/*
 * Maps the "userRelation" host to a Flutter page, passing relationType from the query in a fresh
 * Bundle.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import services.ServiceLocator
import flutter.callback.FlutterPageNavigator

class UserRelationDeepLink : DeepLinkRouter() {
    companion object {
        val PAGE_NAMES: Array<String> = arrayOf("userRelation")
    }

    private val items: MutableList<DeepLinkItem> = ArrayList()

    init {
        items.add(UserRelationItem())
    }

    override val linkItems: List<DeepLinkItem> get() = items

    class UserRelationItem : DeepLinkItem() {
        override val hostName: String get() = "userRelation"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            // The new Bundle shadows the parameter, so extras passed by the caller never reach the
            // page.
            val bundle = Bundle()
            val relationType = uri.getQueryParameter("relationType")
            // A missing or empty relationType is sent as "", so the page always gets the key.
            if (relationType.isNullOrEmpty()) {
                bundle.putString("relationType", "")
            } else {
                bundle.putString("relationType", relationType)
            }

            // When ServiceLocator has no FlutterPageNavigator, the call is skipped and nothing
            // opens.
            ServiceLocator.get(FlutterPageNavigator::class.java)
                            ?.openFlutterPage("flutter://page/userRelation", bundle)
        }
    }
}
