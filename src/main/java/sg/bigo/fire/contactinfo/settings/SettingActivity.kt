/*
 * Drives the settings screen: it inflates a view binding and wires each row's click to a stat
 * event followed by a route or deep link. It also mirrors the view model's WeChat bind status onto
 * the bind row. The view model is created lazily and shared by the create, observe,
 * activity-result and save-state paths. onCreate restores the saved account type, then sets up the
 * views and the observer, and only then asks for the bind status, so the first answer finds an
 * observer in place. The account type survives recreation as an int under one bundle key.
 */
package sg.bigo.fire.contactinfo.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.binding6.SettingsBinding
import app.config4.AppInfo
import app.config4.UrlConfig
import app.deeplink.DeepLinkHelper
import env.FeatureFlags
import app.log.LogFacade
import account.ActivityNavigator
import app.prefs.AppPref
import app.prefs.DeveloperPref
import app.router.SRouter
import ch.AuthInfo
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.report.userinfo.ContactInfoStatReport
import sg.bigo.fire.ui.dialog.CommonDialog
import app.stats.ViewPageTracker
import app.util7.ResourceUtils

class SettingActivity: WhiteStatusBarActivity() {

    companion object {
        private const val TAG = "SettingActivity"

        /**
         * Bundle key for the account type's int value, written in onSaveInstanceState and read
         * back in onCreate.
         */
        private const val KEY_ACCOUNT_TYPE = "account_type"
    }

    /**
     * Lazy, so the view model is first fetched when onCreate touches it, after the activity is
     * attached; ViewModelProviders hands back the same instance across configuration changes.
     */
    private val viewModel by lazy {
        this?.let { ViewModelProviders.of(it).get(SettingViewModel::class.java) }
    }
    /**
     * Assigned at the start of onCreate; any access before that throws, because the property is
     * lateinit.
     */
    private lateinit var mBinding: SettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = SettingsBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Runs only on recreation. getInt yields 0 when the key is absent, which happens if
        // accountType was null at save time, so 0 is then passed on as the type.
        savedInstanceState?.let {
            val accountType = it.getInt(KEY_ACCOUNT_TYPE)
            LogFacade.info(TAG, "onCreate savedInstanceState accountType: $accountType")
            viewModel?.selectAccountType(accountType)
        }
        initView()
        initObserver()

        viewModel?.getWechatBindStatus()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only the first, so each return to this screen counts as a
        // new page view.
        ViewPageTracker.obtainInstance().onNewPage("T2_Settings")
    }

    private fun initView() {
        val version = AppPref.instance.latestVersionOnServer
        // Example: a server version of 120 against a local versionCode of 118 shows the red marker
        // and hides the version tip; a server version of 118 or lower shows the tip instead.
        if (version > AppInfo.versionCode) {
            mBinding.redIc.visibility = View.VISIBLE
            mBinding.versionTip.visibility = View.GONE
        } else {
            mBinding.versionTip.visibility = View.VISIBLE
            mBinding.redIc.visibility = View.GONE
        }
        mBinding.logout.setOnClickListener {
            ContactInfoStatReport.CLICK_LOGOUT.ContactInfoEvent().send()
            CommonDialog.Builder()
                .apply {
                    setTitle(ResourceUtils.getString(R.string.e1))
                    setMessage(ResourceUtils.getString(R.string.dy))
                    setPositiveText(ResourceUtils.getString(R.string.dz))
                    setNegativeText(ResourceUtils.getString(R.string.e0))
                    // Only the negative button has a callback. It sends the second logout event
                    // and hands this activity and the value 1 to the ActivityNavigator from the
                    // locator, doing nothing if none is registered.
                    setOnNegative {
                        ContactInfoStatReport.CLICK_LOGOUT_TWICE.ContactInfoEvent().send()
                        ServiceLocator.get(ActivityNavigator::class.java)?.navigate(this@SettingActivity, 1)
                    }
                }
                .build()
                .show(this.supportFragmentManager)
        }

        mBinding.about.setOnClickListener {
            ContactInfoStatReport.CLICK_ABOUT.ContactInfoEvent().send()
            val uri = Uri.Builder().scheme("fire").authority("about")
                .appendQueryParameter("versionName", AppInfo.getVersionName())
                .appendQueryParameter("link_source", this::class.java.simpleName)
            DeepLinkHelper.dispatch(this@SettingActivity, uri.build().toString(), null)
        }
        mBinding.ivBack.setOnClickListener {
            finish()
        }
        mBinding.feedback.setOnClickListener {
            ContactInfoStatReport.CLICK_FEED_BACK.ContactInfoEvent().send()

            // The web route is chosen from DeveloperPref.isComposeNimbusOn at click time, so a
            // flag change applies on the next tap without recreating the screen; the page gets its
            // address through the url extra.
            SRouter.getInstance().build(if (DeveloperPref.isComposeNimbusOn)  "/fire/web_compose" else "/fire/webview")
                .withString("url", UrlConfig.getCatalogUrl())
                .navigate(this)
        }
        mBinding.manageService.setOnClickListener {
            ContactInfoStatReport.CLICK_MANAGE_SERVICE.ContactInfoEvent().send()

            // Same route choice as feedback, with the address taken from UrlConfig.getGameUrl.
            SRouter.getInstance().build(if (DeveloperPref.isComposeNimbusOn)  "/fire/web_compose" else "/fire/webview")
                .withString("url", UrlConfig.getGameUrl())
                .navigate(this)
        }
        mBinding.manageAccount.setOnClickListener {
            ContactInfoStatReport.CLICK_ACCOUNT_MANAGE.ContactInfoEvent().send()
            // The current authAccount is sent as phoneNumber, read from AuthInfo at tap time.
            val uri = Uri.Builder().scheme("fire").authority("accountManage")
                .appendQueryParameter("phoneNumber", AuthInfo.getInstance().authAccount)
                .appendQueryParameter("link_source", this::class.java.simpleName)
            DeepLinkHelper.dispatch(this@SettingActivity, uri.build().toString(), null)
        }
        mBinding.manageBlackList.setOnClickListener {
            ContactInfoStatReport.CLICK_BLACK_LIST_MANAGE.ContactInfoEvent().send()
            // Unlike the other deep links, this one carries no link_source; relationType is sent
            // as the string 4.
            val uri = Uri.Builder().scheme("fire").authority("userRelation")
                .appendQueryParameter("relationType", "4")

            DeepLinkHelper.dispatch(this@SettingActivity, uri.build().toString(), null)
        }

        mBinding.message.setOnClickListener {
            ContactInfoStatReport.CLICK_MESSAGE_NOTICE.ContactInfoEvent().send()
            val uri = Uri.Builder().scheme("fire").authority("messageManage")
                .appendQueryParameter("link_source", this::class.java.simpleName)
            DeepLinkHelper.dispatch(this@SettingActivity, uri.build().toString(), null)
        }
        mBinding.communityNorms.setOnClickListener {
            // Same route choice with a fixed address instead of one from UrlConfig; no stat event
            // is sent for this row.
            SRouter.getInstance().build(if (DeveloperPref.isComposeNimbusOn)  "/fire/web_compose" else "/fire/webview")
                .withString("url", "https://community.example/article/hello_view/1621945781/XxmsgidxX")
                .navigate(this)
        }

        // The flag is read, but no developer entry is attached to any view.
        FeatureFlags.isDisabled()

    }

    /** Opens the developer page; not attached to any view. */
    private fun openDeveloperPage() {
        // The developer route depends on isComposeActivitySwitchOn, a different flag from the one
        // used for web pages.
        SRouter.getInstance().build(if (DeveloperPref.isComposeActivitySwitchOn) "/fire/developerCompose" else "/fire/developer")
            .navigate(this)
    }

    private fun initObserver() {
        // Runs for each bind status the view model emits, so the row can switch between bound and
        // unbound while the screen is open.
        viewModel?.bindStatus?.observeSafely(this) { isBind ->
            if (isBind) {
                mBinding.apply {
                    weChatBinded.visibility = View.VISIBLE
                    bindWeChatNext.visibility = View.GONE
                    bindWeChat.visibility = View.GONE
                    // The click listener set in the unbound branch is never removed, so disabling
                    // the container is what stops taps from starting another WeChat login.
                    bindWeChatContainer.isEnabled = false
                }
            } else {
                mBinding.apply {
                    weChatBinded.visibility = View.GONE
                    bindWeChatNext.visibility = View.VISIBLE
                    bindWeChat.visibility = View.VISIBLE
                    bindWeChatContainer.isEnabled = true

                    // Set again on each unbound emission; setOnClickListener replaces the previous
                    // listener, so repeated emissions do not stack listeners.
                    bindWeChatContainer.setOnClickListener {
                        viewModel?.loginWithWeChat()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogFacade.info(TAG, "onActivityResult, requestCode: $requestCode, resultCode: $resultCode, data:$data")
        // Every result is forwarded without checking the request or result code here; the view
        // model decides which ones it handles.
        viewModel?.handleActivityResult(requestCode, resultCode, data)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is written when accountType is null, so onCreate later reads 0 for the key.
        viewModel?.accountType?.let {
            LogFacade.info(TAG, "onSaveInstanceState accountType: ${it.type}")
            outState.putInt(KEY_ACCOUNT_TYPE, it.type)
        }
    }

}
