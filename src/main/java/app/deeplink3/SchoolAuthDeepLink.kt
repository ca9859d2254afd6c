/*
 * Maps the "schoolAuth" host to a Flutter page. It builds a fresh Bundle from the schoolName,
 * schoolId and isSubmit query values and ignores any bundle passed in.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import services.ServiceLocator
import flutter.callback.FlutterPageNavigator

class SchoolAuthDeepLink : DeepLinkRouter() {
    companion object {
        val PAGE_NAMES: Array<String> = arrayOf("schoolAuth")
    }

    private val items: MutableList<DeepLinkItem> = ArrayList()

    init {
        items.add(SchoolAuthItem())
    }

    override val linkItems: List<DeepLinkItem> get() = items

    class SchoolAuthItem : DeepLinkItem() {
        override val hostName: String get() = "schoolAuth"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val bundle = Bundle()

            val schoolName = uri.getQueryParameter("schoolName")
            // A missing or empty schoolName or schoolId is stored as "", so both keys always reach
            // the page.
            if (schoolName.isNullOrEmpty()) {
                bundle.putString("schoolName", "")
            } else {
                bundle.putString("schoolName", schoolName)
            }

            val schoolId = uri.getQueryParameter("schoolId")
            if (schoolId.isNullOrEmpty()) {
                bundle.putString("schoolId", "")
            } else {
                bundle.putString("schoolId", schoolId)
            }

            val isSubmit = uri.getQueryParameter("isSubmit")
            // isSubmit gets no such default. When the parameter is absent the key holds null, and
            // an empty value stays "".
            bundle.putString("isSubmit", isSubmit)

            // Nothing opens if no navigator is registered.
            ServiceLocator.get(FlutterPageNavigator::class.java)
                    ?.openFlutterPage("flutter://page/schoolAuth", bundle)
        }
    }
}
