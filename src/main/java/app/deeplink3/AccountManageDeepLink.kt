/*
 * Opens the Flutter account management page for the accountManage host. The phoneNumber query
 * value is forwarded as a page argument.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import flutter.callback.FlutterPageNavigator
import services.ServiceLocator

class AccountManageDeepLink : DeepLinkRouter() {
    companion object {
        val hosts = arrayOf("accountManage")
    }

    override val linkItems: List<DeepLinkItem> = arrayListOf(AccountManageLinkItem())

    private class AccountManageLinkItem : DeepLinkItem() {
        override val hostName: String
            get() = "accountManage"

        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            val phoneNumber = uri.getQueryParameter("phoneNumber")
            val param = Bundle()
            // Both a missing and an empty phoneNumber become "", so the bundle always carries the
            // key and the page never sees it absent.
            if (phoneNumber.isNullOrEmpty()) {
                param.putString("phoneNumber", "")
            } else {
                param.putString("phoneNumber", phoneNumber)
            }
            ServiceLocator.get(FlutterPageNavigator::class.java)
                ?.openFlutterPage("flutter://page/accountManage", param)
        }
    }
}
