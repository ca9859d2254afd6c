/*
 * Shows a bottom dialog of share targets for one broadcast post and, on a tap, hands the post's
 * title, summary, link and image to ShareManager, then sends a stat event. newInstance packs the
 * values into the fragment's arguments, onCreate reads them back into fields, onCreateView
 * inflates the binding, and onViewCreated wires the buttons. Each button sets reportShareType
 * before calling sharePost, which reads it when reporting.
 */
package sg.bigo.fire.broadcast.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ShareDialogBinding
import app.config4.UrlConfig
import app.resources.UrlBuilder
import share.ShareManager
import sg.bigo.fire.broadcastserviceapi.BroadcastCardSource
import sg.bigo.fire.component.BottomWrapDialogFragment
import sg.bigo.fire.report.broadcast.BroadcastStatReport
import sg.bigo.fire.report.userinfo.OtherContactInfoStatReport

class BroadcastShareDialogFragment : BottomWrapDialogFragment() {

    lateinit var binding: ShareDialogBinding
    var shareTitle = ""
    var shareSubTitle = ""
    var sharePicUrl = ""
    var postId: Long? = null
    var ownerUid: Long? = null
    var source: Int = 0
    var reportShareType: String? = null

    companion object {
        const val TAG = "BroadcastShareDialogFragment"

        const val KEY_SHARE_TITLE = "title"
        const val KEY_SHARE_SUB_TITLE = "sub_title"
        const val KEY_SHARE_PIC_URL = "pic_url"
        const val KEY_POST_ID = "post_id"
        const val KEY_POST_OWNER_UID = "post_owner_uid"
        const val KEY_SOURCE = "source"

        /**
         * Builds the fragment with its data in arguments so Android can restore it when the
         * fragment is recreated; sharePicUrl may be null and is then read back as an empty string.
         */
        fun newInstance(
            shareTitle: String,
            shareSubTitle: String,
            sharePicUrl: String?,
            postId: Long,
            source: Int,
            ownerUid: Long
        ) = BroadcastShareDialogFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_SHARE_TITLE, shareTitle)
                putString(KEY_SHARE_SUB_TITLE, shareSubTitle)
                putString(KEY_SHARE_PIC_URL, sharePicUrl)
                putLong(KEY_POST_ID, postId)
                putInt(KEY_SOURCE, source)
                putLong(KEY_POST_OWNER_UID, ownerUid)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null string argument becomes an empty string, so sharePost works with empty
        // text rather than null.
        shareTitle = arguments?.getString(KEY_SHARE_TITLE) ?: ""
        shareSubTitle = arguments?.getString(KEY_SHARE_SUB_TITLE) ?: ""
        sharePicUrl = arguments?.getString(KEY_SHARE_PIC_URL) ?: ""

        // Bundle.getLong yields 0 for an absent key, so postId and ownerUid are null only when
        // arguments itself is null.
        postId = arguments?.getLong(KEY_POST_ID)
        source = arguments?.getInt(KEY_SOURCE) ?: 0
        ownerUid = arguments?.getLong(KEY_POST_OWNER_UID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit and first assigned here; initView runs afterwards from
        // onViewCreated, so touching binding any earlier would throw.
        binding = ShareDialogBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.cancelText.setOnClickListener {
            dismiss()
        }

        // Each button stores the type string used for the stat report, then passes a separate
        // share type to ShareManager; the two codes differ per button, e.g. this one reports "1"
        // but shares with "2".
        binding.shareToWechatFriend.setOnClickListener {
            reportShareType = "1"

            sharePost("2")
        }

        binding.shareToWechatFriendCircle.setOnClickListener {
            reportShareType = "2"
            sharePost("1")
        }

        binding.shareToQqFriend.setOnClickListener {
            reportShareType = "3"
            sharePost("4")
        }

        binding.shareToQqZone.setOnClickListener {
            reportShareType = "4"
            sharePost("5")
        }
    }

    private fun sharePost(shareType: String) {
        // Does nothing when the fragment has no activity, so neither the share nor the report
        // happens then.
        activity?.let {
            ShareManager.getInstance().shareWithDownload(it,
                ShareManager.ShareParams().apply {
                    setTitle(shareTitle)
                    setSummary(shareSubTitle)
                    // The link is the live index URL with an id query parameter set to the post
                    // id, e.g. postId 42 gives id=42.
                    setLinkUrl(
                        UrlBuilder.appendQueryParameter(
                            UrlConfig.liveIndexUrl,
                            "id",
                            postId.toString()
                        )
                    )
                    setShareType(shareType)
                    setShowUninstallToast(true)
                    // Falls back to the configured placeholder image when no picture URL was
                    // passed.
                    if (sharePicUrl.isEmpty())
                        setImageUrl(UrlConfig.placeholderImageUrl)
                    else {
                        setImageUrl(sharePicUrl)
                    }
                })

            // Only Hot and Profile sources are reported, each through its own stat class; any
            // other source shares without a report. The Hot report reads reportShareType, which
            // the clicked button set just before calling sharePost.
            if (source == BroadcastCardSource.Hot.value) {
                BroadcastStatReport.SHARE_BROADCAST.StatParams(
                    source = BroadcastCardSource.Hot.value.toString(),
                    shareType = reportShareType,
                    broadcastId = postId.toString(),
                    broadcastUid = ownerUid.toString(),
                ).report()
            } else if (source == BroadcastCardSource.Profile.value) {
                OtherContactInfoStatReport.CLICK_MOMENT_SHARE.OtherContactInfoEvent(ownerUid = ownerUid, broadcastId = postId)
                .send()
            }

        }
    }
}
