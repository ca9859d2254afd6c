@file:JvmName("SettingActivityComposeKt")

package sg.bigo.fire.contactinfo.settings

import android.app.Activity
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import app.config4.AppInfo
import app.config4.UrlConfig
import app.deeplink.DeepLinkHelper
import env.FeatureFlags
import app.prefs.AppPref
import app.prefs.DeveloperPref
import app.router.SRouter
import ch.AuthInfo
import sg.bigo.fire.report.userinfo.ContactInfoStatReport

@Composable
fun settingSelects(activity: Activity, tag: String) {
    val settingViewModel: SettingViewModel = viewModel(SettingViewModel::class.java)
    // Null until bindStatus emits, so SettingItems gets false at first; a later emission
    // recomposes this function with the real value.
    val isWeChatBinded = settingViewModel.bindStatus.observeAsState()
    // True when the server's latest version code is not above the installed one: server 120 with
    // installed 120 gives true, and with installed 119 gives false.
    val isLastestVersion = AppPref.instance.latestVersionOnServer <= AppInfo.getVersionCode()
    FeatureFlags.isDisabled()
    // The developer entry is always hidden on this page.
    val isShowDevPage = false
    SettingItems(
        {
            ContactInfoStatReport.CLICK_BLACK_LIST_MANAGE.ContactInfoEvent().send()
            val urlString = Uri.Builder().scheme("fire").authority("userRelation").appendQueryParameter("relationType", "4").build().toString()
            DeepLinkHelper.dispatch(activity, urlString, null)
        },
        {
            ContactInfoStatReport.CLICK_MESSAGE_NOTICE.ContactInfoEvent().send()
            val urlString2 = Uri.Builder().scheme("fire").authority("messageManage").appendQueryParameter("link_source", tag).build().toString()
            DeepLinkHelper.dispatch(activity, urlString2, null)
        },
        {
            ContactInfoStatReport.CLICK_FEED_BACK.ContactInfoEvent().send()
            // DeveloperPref.isComposeNimbusOn picks the Compose web route over the plain webview
            // route, and the page address goes in the url extra.
            val url = SRouter.getInstance().build(if (DeveloperPref.isComposeNimbusOn) "/fire/web_compose" else "/fire/webview")
            UrlConfig.getCatalogUrl()
            url.withString("url", "https://h5-static.example/live/fire/app-36315/index.html#/catalog")
            url.navigate(activity)
        },
        {
            ContactInfoStatReport.CLICK_ACCOUNT_MANAGE.ContactInfoEvent().send()
            // The signed-in account from AuthInfo is sent as phoneNumber, alongside the caller's
            // tag.
            val urlString3 = Uri.Builder().scheme("fire").authority("accountManage").appendQueryParameter("phoneNumber", AuthInfo.getInstance().authAccount).appendQueryParameter("link_source", tag).build().toString()
            DeepLinkHelper.dispatch(activity, urlString3, null)
        },
        {
            ContactInfoStatReport.CLICK_MANAGE_SERVICE.ContactInfoEvent().send()
            val url2 = SRouter.getInstance().build(if (DeveloperPref.isComposeNimbusOn) "/fire/web_compose" else "/fire/webview")
            UrlConfig.getGameUrl()
            url2.withString("url", "https://h5-static.example/live/fire/app-36326/index.html")
            url2.navigate(activity)
        },
        isWeChatBinded.value ?: false,
        {
            settingViewModel.loginWithWeChat()
        },
        {
            val url3 = SRouter.getInstance().build(if (DeveloperPref.isComposeNimbusOn) "/fire/web_compose" else "/fire/webview")
            url3.withString("url", "https://articles.example/article/hello_view/1621945781/XxmsgidxX")
            url3.navigate(activity)
        },
        isLastestVersion,
        {
            ContactInfoStatReport.CLICK_ABOUT.ContactInfoEvent().send()
            val urlString4 = Uri.Builder().scheme("fire").authority("about").appendQueryParameter("versionName", AppInfo.getVersionName()).appendQueryParameter("link_source", tag).build().toString()
            DeepLinkHelper.dispatch(activity, urlString4, null)
        },
        isShowDevPage,
        {
            // DeveloperPref.isComposeActivitySwitchOn picks the Compose developer screen over the
            // classic one.
            SRouter.getInstance().build(if (DeveloperPref.isComposeActivitySwitchOn) "/fire/developerCompose" else "/fire/developer").navigate(activity)
        },
        {}
    )
    // Runs on every composition of this function, and the answer comes back through bindStatus,
    // which the state at the top observes.
    settingViewModel.getWechatBindStatus()
}
