/*
 * Shows a bottom dialog that offers several share targets for a group chat. A caller builds it
 * with newInstance, which packs the title, subtitle and picture URL into the arguments bundle.
 * onCreate reads them back into fields, onCreateView inflates the binding, and onViewCreated wires
 * the click handlers. Each target's click fills ShareManager parameters with a fixed link and
 * hands them to ShareManager together with the host activity.
 */
package sg.bigo.fire.im.chat.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.ShareDialogBinding
import app.config4.UrlConfig
import sg.bigo.fire.component.BottomWrapDialogFragment
import share.ShareManager

class GroupChatShareDialogFragment : BottomWrapDialogFragment() {

    companion object {
        const val TAG = "GroupChatShareDialogFragment"

        const val KEY_SHARE_TITLE = "title"

        const val KEY_SHARE_SUB_TITLE = "sub_title"

        const val KEY_SHARE_PIC_URL = "pic_url"

        /**
         * Null arguments are stored as they are, and onCreate turns any missing or null entry into
         * an empty string, so the three fields are never null.
         */
        fun newInstance(title: String?, subTitle: String?, picUrl: String?): GroupChatShareDialogFragment {
            val fragment = GroupChatShareDialogFragment()

            val bundle = Bundle()
            bundle.putString(KEY_SHARE_TITLE, title)
            bundle.putString(KEY_SHARE_SUB_TITLE, subTitle)
            bundle.putString(KEY_SHARE_PIC_URL, picUrl)

            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * This is assigned in onCreateView and reading it earlier throws, so initView must run only
     * after inflation, which onViewCreated ensures.
     */
    lateinit var binding: ShareDialogBinding

    var shareTitle: String = ""

    var shareSubTitle: String = ""

    var sharePicUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        shareTitle = arguments?.getString(KEY_SHARE_TITLE) ?: ""

        shareSubTitle = arguments?.getString(KEY_SHARE_SUB_TITLE) ?: ""

        sharePicUrl = arguments?.getString(KEY_SHARE_PIC_URL) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ShareDialogBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.tvCancel.setOnClickListener { dismiss() }
        // Each clickable row passes its own share-type string to sharePost, and the dialog itself
        // never interprets these codes.
        binding.clShareToWechatFriend.setOnClickListener { sharePost("2") }
        binding.clShareToWechatFriendCircle.setOnClickListener { sharePost("1") }
        binding.clShareToQqFriend.setOnClickListener { sharePost("4") }
        binding.clShareToQqZone.setOnClickListener { sharePost("5") }
    }

    private fun sharePost(shareType: String) {
        // When the fragment is no longer attached there is no activity, so the click does nothing.
        val activity = activity ?: return
        val params = ShareManager.ShareParams()
        params.title = shareTitle
        params.summary = shareSubTitle
        // Result unused; the share link is fixed.
        UrlConfig.getDownloadUrl()
        params.linkUrl = "https://app.example/download/index.php?h_type=93"
        params.shareType = shareType
        params.isShowUninstallToast = true
        // An empty picture URL, including one passed as null to newInstance, falls back to the
        // fixed image.
        if (sharePicUrl.isEmpty()) {
            // Result unused; the fallback image is fixed.
            UrlConfig.getPlaceholderImageUrl()
            params.imageUrl = "https://cdn.example/1c2/1Zb64r.png"
        } else {
            params.imageUrl = sharePicUrl
        }
        ShareManager.getInstance().shareWithDownload(activity, params)
    }
}
