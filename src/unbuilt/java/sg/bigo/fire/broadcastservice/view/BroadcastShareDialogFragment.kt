/*
 * Bottom-sheet dialog that shares a broadcast post to one of four social channels and logs the
 * share. onCreate reads the title, subtitle, picture URL, post id, source and owner uid from the
 * fragment arguments. onCreateView inflates the layout and builds the view binding by hand, and
 * onViewCreated then wires the click listeners, so the binding exists before initView uses it.
 * Each share tile stores a stat share-type code in reportShareType and calls sharePost with a
 * separate channel code. sharePost builds ShareManager parameters from the stored fields and,
 * depending on source, reports a stat event.
 */
package sg.bigo.fire.broadcastservice.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.LinkedHashMap
import lib.app.main.broadcast.databinding.BroadcastLayoutShareBinding
import lib.app.main.share.ShareManager
import lib.app.main.url.UrlUtils
import lib.app.stat.sdk.event.api.StatReporter
import lib.app.ui.kit.base.util.UiUtils
import sg.bigo.fire.R
import sg.bigo.fire.broadcastservice.BroadcastCardSource
import sg.bigo.fire.broadcastservice.BroadcastStatReport
import sg.bigo.fire.component.BottomWrapDialogFragment
import sg.bigo.fire.contactinfoapi.stat.OtherContactInfoStatReport

class BroadcastShareDialogFragment : BottomWrapDialogFragment() {

    /**
     * Assigned only in onCreateView; because it is lateinit, reading it before then, or after a
     * failed view lookup, throws.
     */
    lateinit var binding: BroadcastLayoutShareBinding

    var shareTitle: String = ""

    var shareSubTitle: String = ""

    var sharePicUrl: String = ""

    /**
     * Bundle.getLong returns 0 for an absent key, so this is null only when the fragment has no
     * arguments.
     */
    var postId: Long? = null

    /**
     * Compared against BroadcastCardSource values in sharePost to pick which stat event, if any,
     * is sent.
     */
    var source: Int = 0

    var ownerUid: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareTitle = arguments?.getString(KEY_SHARE_TITLE) ?: ""
        shareSubTitle = arguments?.getString(KEY_SHARE_SUB_TITLE) ?: ""
        sharePicUrl = arguments?.getString(KEY_SHARE_PIC_URL) ?: ""
        postId = arguments?.getLong(KEY_POST_ID)
        source = arguments?.getInt(KEY_SOURCE) ?: 0
        ownerUid = arguments?.getLong(KEY_POST_OWNER_UID)
    }

    /**
     * Stat share-type code, set by each tile's click listener right before sharePost reads it;
     * null until a tile is clicked.
     */
    var reportShareType: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = layoutInflater.inflate(R.layout.aj, container, false)
        // Id of the first required view that is missing from the layout
        var missingId = R.id.cl_share_to_qq_friend
        // Each lookup sets missingId before calling findViewById, so an early return@run leaves it
        // naming the view that was not found; the id-then-lookup order of each pair must be kept.
        run {
            val clShareToQqFriend =
                view.findViewById<ConstraintLayout>(R.id.cl_share_to_qq_friend) ?: return@run
            missingId = R.id.cl_share_to_qq_zone
            val clShareToQqZone =
                view.findViewById<ConstraintLayout>(R.id.cl_share_to_qq_zone) ?: return@run
            missingId = R.id.cl_share_to_wechat_friend
            val clShareToWechatFriend =
                view.findViewById<ConstraintLayout>(R.id.cl_share_to_wechat_friend) ?: return@run
            missingId = R.id.cl_share_to_wechat_friend_circle
            val clShareToWechatFriendCircle =
                view.findViewById<ConstraintLayout>(R.id.cl_share_to_wechat_friend_circle) ?: return@run
            missingId = R.id.ic_qq_friend
            val icQqFriend = view.findViewById<ImageView>(R.id.ic_qq_friend) ?: return@run
            missingId = R.id.ic_qq_zone
            val icQqZone = view.findViewById<ImageView>(R.id.ic_qq_zone) ?: return@run
            missingId = R.id.ic_wechat
            val icWechat = view.findViewById<ImageView>(R.id.ic_wechat) ?: return@run
            missingId = R.id.ic_wechat_circle
            val icWechatCircle = view.findViewById<ImageView>(R.id.ic_wechat_circle) ?: return@run
            missingId = R.id.line
            val line = view.findViewById<View>(R.id.line) ?: return@run
            missingId = R.id.tv_cancel
            val tvCancel = view.findViewById<TextView>(R.id.tv_cancel) ?: return@run
            // The inflated root is cast to ConstraintLayout, so the layout's top element must be
            // one.
            binding = BroadcastLayoutShareBinding(
                view as ConstraintLayout,
                clShareToQqFriend,
                clShareToQqZone,
                clShareToWechatFriend,
                clShareToWechatFriendCircle,
                icQqFriend,
                icQqZone,
                icWechat,
                icWechatCircle,
                line,
                tvCancel
            )
            // Returning here skips the throw below; the throw is reached only when some lookup
            // returned null.
            return binding.root
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        with(binding) {
            // Stat code and channel code differ per tile: WeChat friend reports "2" but shares on
            // channel "1", the WeChat circle reports "1" and shares on "2", QQ friend reports "3"
            // and shares on "4", and QQ zone reports "4" and shares on "5".
            clShareToWechatFriend.setOnClickListener {
                reportShareType = "2"
                sharePost("1")
            }
            clShareToWechatFriendCircle.setOnClickListener {
                reportShareType = "1"
                sharePost("2")
            }
            clShareToQqFriend.setOnClickListener {
                reportShareType = "3"
                sharePost("4")
            }
            clShareToQqZone.setOnClickListener {
                reportShareType = "4"
                sharePost("5")
            }
            tvCancel.setOnClickListener { dismiss() }
        }
    }

    private fun sharePost(
        shareType: String
    ) {
        // With no attached activity nothing happens: no share, no toast and no stat event.
        activity?.let { activity ->
            ShareManager.ShareParams().apply {
                title = shareTitle
                subTitle = shareSubTitle
                // The post id is appended as the id query parameter of the share link; a null id
                // is written as the text "null".
                linkUrl = UrlUtils.appendParam(
                    "https://h5-static.example/live/fire/app-36311/index.html",
                    "id",
                    postId.toString()
                )
                shareChannel = shareType
                isLinkShare = true
                // An empty picture URL falls back to a fixed default image.
                picUrl = if (sharePicUrl.isEmpty()) {
                    "https://cdn.example/share/1Zb64r.png"
                } else {
                    sharePicUrl
                }
            }.also {
                // The toast is shown before the share call starts, so it appears whatever the
                // share does afterwards.
                UiUtils.showToast(R.string.a3)
                ShareManager.getInstance().share(activity, it)
                // Only the Hot and Profile sources report a stat event; any other source value
                // shares without reporting.
                when (source) {
                    BroadcastCardSource.Hot.value -> {
                        val map = LinkedHashMap<String, String>()
                        map["action"] = BroadcastStatReport.SHARE_BROADCAST.action.toString()
                        // The listeners always set reportShareType before sharePost, so share_type
                        // is present for every tile click.
                        reportShareType?.let { type -> map["share_type"] = type }
                        map["broadcast_id"] = postId.toString()
                        // Written with toString, so a null owner uid is sent as "null", whereas
                        // the Profile branch below leaves null keys out.
                        map["broadcast_uid"] = ownerUid.toString()
                        Log.i("BroadcastStatReport", "send broadcast stat : $map")
                        StatReporter.report("0102001", map)
                    }
                    BroadcastCardSource.Profile.value -> {
                        val map = LinkedHashMap<String, String>()
                        map["action"] =
                            OtherContactInfoStatReport.CLICK_BROCAST_SHARE.action.toString()
                        ownerUid?.let { uid -> map["owner_uid"] = uid.toString() }
                        postId?.let { id -> map["broadcast_id"] = id.toString() }
                        Log.i("OtherContactInfoStatReport", "send other contact info stat : $map")
                        StatReporter.report("0101002", map)
                    }
                }
            }
        }
    }

    /**
     * Argument keys read in onCreate; post id and owner uid must be stored as Long and source as
     * Int, because getLong and getInt return 0 when the stored type differs.
     */
    companion object {

        const val TAG = "BroadcastShareDialogFragment"

        const val KEY_SHARE_TITLE = "title"

        const val KEY_SHARE_SUB_TITLE = "sub_title"

        const val KEY_SHARE_PIC_URL = "pic_url"

        const val KEY_POST_ID = "post_id"

        const val KEY_SOURCE = "source"

        const val KEY_POST_OWNER_UID = "post_owner_uid"
    }
}
