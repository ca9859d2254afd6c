/*
 * Shows a bottom dialog with three posting choices and a close button. Each choice opens a link
 * with the fire scheme, sends its own report event and dismisses the dialog. The single and group
 * cards share the publishSocialCard link, and the group card adds a cardType extra of "1". The
 * moment choice uses momentPublish and then calls onBroadcastClick if a host has set it.
 */
package sg.bigo.fire.mainpage

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.deeplink.DeepLinkHelper
import app.util7.AppContext
import sg.bigo.fire.component.BottomWrapDialogFragment
import sg.bigo.fire.report.common.MainPageReport
import viewbinding.PostCardsBinding

class PostEntryDialogFragment : BottomWrapDialogFragment() {
    private lateinit var binding: PostCardsBinding
    var onBroadcastClick: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Binding is assigned only here, so it must not be read before onCreateView runs.
        binding = PostCardsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.postCardNormalClickArea.setOnClickListener {
            // The cards use the top activity, which may be null. In that case no link opens, but
            // the report is still sent and the dialog still closes.
            AppContext.getTopActivity()?.let { activity->
                DeepLinkHelper.dispatch(activity, Uri.Builder().scheme("fire").authority("publishSocialCard").build().toString(), null)
            }
            MainPageReport.CLICK_POST_SINGLE.PageStat().send()
            dismiss()
        }
        binding.postCardGroupClickArea.setOnClickListener {
            AppContext.getTopActivity()?.let { activity->
                DeepLinkHelper.dispatch(activity, Uri.Builder().scheme("fire").authority("publishSocialCard").build().toString(), Bundle().apply {
                    putString("cardType", 1.toString())
                })
            }
            MainPageReport.CLICK_POST_MULTI.PageStat().send()
            dismiss()
        }
        binding.postBroadcastClickArea.setOnClickListener {
            goPublishMoment()
            MainPageReport.CLICK_POST_MOMENT.PageStat().send()
            dismiss()
        }
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    private fun goPublishMoment() {
        // This uses the fragment's own activity, and onBroadcastClick runs even when that activity
        // is null.
        activity?.let { activity->
            DeepLinkHelper.dispatch(activity, Uri.Builder().scheme("fire").authority("momentPublish").build().toString(), null)
        }
        onBroadcastClick?.invoke()
    }


    companion object {
        const val TAG = "PostEntryDialogFragment"
    }
}
