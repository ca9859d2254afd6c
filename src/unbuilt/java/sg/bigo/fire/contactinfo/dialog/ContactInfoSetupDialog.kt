/*
 * Shows a side panel of account settings and routes each row tap to an action. onCreateView builds
 * the binding, and initView then chooses between the update dot and the version tip and attaches
 * the click handlers. The logout row opens a confirmation dialog, and only its positive button
 * logs the user out. Every other row gets an ActionClickListener whose fixed index picks a branch:
 * it reports a stat, opens a deep link or web page, then dismisses. reportStat is a file-level
 * helper that both paths share.
 */
package sg.bigo.fire.contactinfo.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import account.ActivityNavigator as LoginService
import base.core.app.databinding.contactinfo.ContactinfoDialogSetupBinding
import base.core.app.link.DeepLinkHandler
import app.prefs.AppPref
import base.core.kit.res.helper.text.ResUtils
import zt.Logger
import base.core.module.framework.route.navigator.Router
import base.core.module.framework.route.navigator.interceptor.InterceptRequest
import base.core.module.framework.route.navigator.interceptor.RouteInterceptors
import services.ServiceLocator
import base.core.stat.report.StatReporter
import base.core.util.DisplayUtils
import app.version.VersionUtils
import ch.AuthInfo

import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment
import sg.bigo.fire.component.commondialog.CommonDialog
import sg.bigo.fire.contactinfoapi.stat.ContactInfoStatReport

class ContactInfoSetupDialog : SafeDialogFragment() {
    /**
     * Set in onCreateView. initView reads it from onViewCreated, which runs later, so the property
     * is always assigned before it is read.
     */
    private lateinit var binding: ContactinfoDialogSetupBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent and attachToRoot false, so no container layout params apply. The
        // window size is set in onStart instead.
        binding = ContactinfoDialogSetupBinding.bind(
            inflater.inflate(
                R.layout.contactinfo_dialog_setup,
                null,
                false
            )
        )
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // By onStart the dialog and its window exist, but the safe calls still skip every setting
        // if either is null.
        val window = this.dialog?.window
        // Sets a fixed 245dp width and full height. With right gravity below, the dialog becomes a
        // panel along the right edge.
        window?.setLayout(DisplayUtils.dp2px(245f), ViewGroup.LayoutParams.MATCH_PARENT)
        // The transparent background replaces the default dialog frame, so only the layout's own
        // drawing shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.RIGHT)
        dialog?.window?.setWindowAnimations(R.style.ContactInfoSetupDialogAnimation)
        // Back press and taps outside the panel both close it.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // A newer version than the installed one shows the red dot, otherwise the version tip
        if (AppPref.instance().latestVersionCode > VersionUtils.getVersionCode()) {
            binding.redIc.visibility = View.VISIBLE
            binding.versionTip.visibility = View.GONE
        } else {
            binding.redIc.visibility = View.GONE
            binding.versionTip.visibility = View.VISIBLE
        }

        // The first tap only reports CLICK_LOGOUT and asks for confirmation. CLICK_LOGOUT_TWICE
        // and the logout call run only in the positive callback. If no LoginService is registered,
        // the safe call skips the logout.
        binding.logout.setOnClickListener {
            reportStat(ContactInfoStatReport.CLICK_LOGOUT)
            CommonDialog.create(
                ResUtils.getString(R.string.logout_dialog_title),
                null,
                ResUtils.getString(R.string.logout_dialog_content),
                17,
                ResUtils.getString(R.string.logout_dialog_positive),
                null,
                true,
                ResUtils.getString(R.string.logout_dialog_negative),
                {
                    reportStat(ContactInfoStatReport.CLICK_LOGOUT_TWICE)
                    ServiceLocator.get(LoginService::class.java)?.logout(activity, 1)
                },
                false,
                null,
                null,
                null,
                null,
                false,
                null,
                false,
                null,
                false,
                null,
                true
            ).show(parentFragmentManager)
        }
        // Each index must match a branch in ActionClickListener.onClick, so renumbering here
        // changes which action a view triggers.
        binding.about.setOnClickListener(ActionClickListener(0, this))
        binding.close.setOnClickListener(ActionClickListener(1, this))
        binding.feedback.setOnClickListener(ActionClickListener(2, this))
        binding.manageService.setOnClickListener(ActionClickListener(3, this))
        binding.manageAccount.setOnClickListener(ActionClickListener(4, this))
        binding.manageBlackList.setOnClickListener(ActionClickListener(5, this))
        binding.message.setOnClickListener(ActionClickListener(6, this))
    }

    /**
     * A null manager is logged and the dialog is not shown, so callers can pass a possibly null
     * manager directly.
     */
    fun show(manager: FragmentManager?) {
        if (manager == null) {
            Logger.e(TAG, "fragment manager is null, show dialog failed")
        } else {
            this.show(manager, TAG)
        }
    }

    companion object {
        private const val TAG = "ContactInfoSetupDialog"
    }

    /**
     * Keeps the dialog so each branch can reach its activity, fragment context and dismiss.
     */
    class ActionClickListener(private val index: Int, private val dialog: ContactInfoSetupDialog) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            // Every branch ends with dismiss, and every branch except close reports a stat first.
            // In the deep-link branches, navigation happens only when the dialog still has an
            // activity, but dismiss runs either way. Any index outside 0 to 6 throws
            // NullPointerException.
            when (index) {
                0 -> {
                    reportStat(ContactInfoStatReport.CLICK_ABOUT)
                    dialog.activity?.let {
                        // The link carries the installed version code and a link_source tag naming
                        // this dialog.
                        val uri = Uri.Builder().scheme("fire")
                            .authority("about")
                            .appendQueryParameter("versionName", VersionUtils.getVersionCode().toString())
                            .appendQueryParameter("link_source", "ContactInfoSetupDialog")
                            .build()
                        DeepLinkHandler.handle(
                            it,
                            uri.toString(),
                            null
                        )
                    }
                    dialog.dismiss()
                }
                1 -> {
                    dialog.dismiss()
                }
                2 -> {
                    reportStat(ContactInfoStatReport.CLICK_FEED_BACK)
                    openWebView("https://h5-static.example/live/fire/app-36315/index.html#/catalog")
                    dialog.dismiss()
                }
                3 -> {
                    reportStat(ContactInfoStatReport.CLICK_MANAGE_SERVICE)
                    openWebView("https://h5-static.example/live/fire/app-36326/index.html")
                    dialog.dismiss()
                }
                4 -> {
                    reportStat(ContactInfoStatReport.CLICK_ACCOUNT_MANAGE)
                    dialog.activity?.let {
                        // Passes the current auth account as the phoneNumber query parameter.
                        val uri = Uri.Builder().scheme("fire")
                            .authority("accountManage")
                            .appendQueryParameter("phoneNumber", AuthInfo.getInstance().authAccount)
                            .appendQueryParameter("link_source", "ContactInfoSetupDialog")
                            .build()
                        DeepLinkHandler.handle(
                            it,
                            uri.toString(),
                            null
                        )
                    }
                    dialog.dismiss()
                }
                5 -> {
                    reportStat(ContactInfoStatReport.CLICK_BLACK_LIST_MANAGE)
                    dialog.activity?.let {
                        // This link has a fixed relationType parameter and, unlike the other
                        // links, no link_source tag.
                        val uri = Uri.Builder().scheme("fire")
                            .authority("userRelation")
                            .appendQueryParameter("relationType", "4")
                            .build()
                        DeepLinkHandler.handle(
                            it,
                            uri.toString(),
                            null
                        )
                    }
                    dialog.dismiss()
                }
                6 -> {
                    reportStat(ContactInfoStatReport.CLICK_MESSAGE_NOTICE)
                    dialog.activity?.let {
                        val uri = Uri.Builder().scheme("fire")
                            .authority("messageManage")
                            .appendQueryParameter("link_source", "ContactInfoSetupDialog")
                            .build()
                        DeepLinkHandler.handle(
                            it,
                            uri.toString(),
                            null
                        )
                    }
                    dialog.dismiss()
                }
                else -> throw NullPointerException()
            }
        }

        /**
         * Does nothing unless the router has an activity class for the webview route and the
         * dialog is still attached, which means its context is non-null. The target page URL
         * travels in the url extra.
         */
        private fun openWebView(url: String) {
            val intent = Intent()
            intent.putExtra("url", url)
            val fragment: Fragment = dialog
            val targetClass = Router.Holder.INSTANCE.findActivityClass("/fire/webview")
            if (targetClass != null && fragment.context != null) {
                intent.setClass(fragment.requireContext(), targetClass)
                if (intent.component != null) {
                    // Targets with interceptors are started through an intercept request
                    val interceptors = RouteInterceptors.getInterceptors(targetClass)
                    // When interceptors are registered, the intent is marked and handed to an
                    // InterceptRequest tied to this fragment, which decides whether to continue.
                    // That path needs a FragmentActivity context, so in any other context the mark
                    // is cleared and the activity starts directly.
                    if (interceptors != null && interceptors.isNotEmpty()) {
                        RouteInterceptors.markIntercept(intent)
                        if (fragment.context is FragmentActivity) {
                            val request = InterceptRequest(fragment.context, targetClass, intent, -1)
                            request.fragment = fragment
                            fragment.childFragmentManager
                            request.proceed()
                        } else {
                            RouteInterceptors.clearIntercept(intent)
                            // In Android, a negative request code makes startActivityForResult act
                            // like startActivity, so no result is delivered back.
                            fragment.startActivityForResult(intent, -1)
                        }
                    } else {
                        fragment.startActivityForResult(intent, -1)
                    }
                }
            }
        }
    }
}

/**
 * Events equal to UNKNOWN_EVENT are dropped without logging or reporting. Otherwise the payload
 * holds only the event's action, logged and then sent under a fixed event id.
 */
private fun reportStat(report: ContactInfoStatReport) {
    if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
        val map = LinkedHashMap<String, String>()
        map["action"] = report.action.toString()
        Logger.i("ContactInfoStatReport", "send contact info stat : $map")
        StatReporter.Companion.instance.report("0106001", map)
    }
}
