/*
 * Opens the native contact-info screen for the "profile" host through SRouter. It passes the
 * target uid and a page source read from the query, and ignores any passed bundle.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.router.SRouter

/**
 * profile - 个人资料页
 */
class ProfileDeepLink : DeepLinkRouter() {
    companion object {
        val PAGE_NAMES = arrayOf("profile")
    }

    private val items = ArrayList<DeepLinkItem>(3)

    init {
        items.add(ProfileItem())
    }

    override val linkItems: List<DeepLinkItem> get() = items

    /**
     * profile - 个人资料页
     * 参数：touid(目标用户UID), frompage(来源页面)
     */
    class ProfileItem : DeepLinkItem() {
        override val hostName: String get() = "profile"

        override fun handle(activity: Activity, uri: Uri, bundle: Bundle?) {
            val touid = uri.getQueryParameter("touid")
            // Without touid, recordFailure is called with 2, the key and the value, and nothing
            // navigates.
            if (touid.isNullOrEmpty()) {
                recordFailure(2, "touid", touid)
                return
            }
            // A non-numeric touid such as "abc" becomes 0L, and navigation still happens with that
            // uid.
            val uid = touid?.toLongOrNull() ?: 0L
            val frompage = uri.getQueryParameter("frompage")
            val pageSource = if (frompage.isNullOrEmpty()) {
                "T3_Undefined"
            } else {
                frompage
            }
            // Navigation starts from the activity argument, with both extras set before navigate
            // is called.
            SRouter.getInstance().build("/fire/contactInfo").apply {
                withString("pageSource", pageSource)
                withLong("ownerUid", uid)
            }.navigate(activity)
        }
    }
}
