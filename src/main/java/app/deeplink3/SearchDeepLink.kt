/*
 * Maps the "search" host to a Flutter page. It builds the arguments from the type and schoolId
 * query values, then merges any passed bundle on top.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import services.ServiceLocator
import flutter.callback.FlutterPageNavigator

class SearchDeepLink: DeepLinkRouter() {
    companion object{
        val PAGE_NAMES = arrayOf("search")
    }
    private val items = mutableListOf<DeepLinkItem>()

    init {
        items.add(SearchItem())
    }

    override val linkItems: List<DeepLinkItem> get() = items

    class SearchItem : DeepLinkItem() {
        override val hostName: String get() = "search"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val params = Bundle()
            val type = uri.getQueryParameter("type")
            // Absent parameters are stored as null values rather than skipped, so both keys are
            // always present.
            params.putString("type", type)
            val schoolId = uri.getQueryParameter("schoolId")
            params.putString("schoolId", schoolId)

            // Passed extras take precedence over the query parameters
            if (bundle != null) {
                // For example, query type=user with a passed bundle holding type=school yields
                // type "school", and keys found only in the bundle are added as they are.
                params.putAll(bundle)
            }

            ServiceLocator.get(FlutterPageNavigator::class.java)
                ?.openFlutterPage("flutter://page/search", params)
        }
    }
}
