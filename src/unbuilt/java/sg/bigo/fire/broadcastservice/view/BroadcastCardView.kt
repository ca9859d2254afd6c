/*
 * Renders one broadcast card as a ConstraintLayout and routes its user actions to a host-supplied
 * CardActionCallback as string action ids. Each broadcast gets one of three more-action lists:
 * delete, report-only, or the default follow/message/report/blackList set. That list is shown in a
 * dialog anchored to the card's more icon. The flags pendingMoreDialog and pendingLikeAnim on
 * BroadcastInfo make the default menu and the like animation one-shot: the view clears them once
 * it has acted on them. The separate click-handler classes call back into this view's internal
 * members, so those members must stay internal.
 */
package sg.bigo.fire.broadcastservice.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import core.base.app.broadcast.databinding.BroadcastLayoutBroadcastCardBinding
import core.base.app.broadcast.model.BroadcastInfo
import core.base.app.component.moreaction.OnMoreActionClickListener
import app.prefs.AppPref
import core.base.app.svga.SvgaDrawCallback
import core.base.app.svga.SvgaLoadListener
import core.base.app.svga.SvgaPlayCallback
import core.base.common.util.res.strings.ResUtils
import core.base.display.DisplayUtils
import core.base.router.api.navigation.activity.ActivityRouter
import core.base.router.api.navigation.activity.interceptor.InterceptorHelper
import launch.activity.compat.helper.ActivityStarter
import sg.bigo.fire.R
import sg.bigo.fire.broadcastservice.BroadcastCardSource
import sg.bigo.fire.component.commondialog.CommonDialog
import sg.bigo.fire.component.moreactiondialog.CommonMoreActionDialogFragment
import sg.bigo.fire.component.moreactiondialog.MoreActionModel

/**
 * With JvmOverloads, Java sees a (Context, AttributeSet?) constructor and a three-argument one
 * where defStyleAttr defaults to 0; attrs has no default, so there is no Context-only constructor.
 */
class BroadcastCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface CardActionCallback {
        /**
         * The ids sent in this document are follow, report, message, blackList, delete,
         * delete_confirm, more, otherMore and like; only otherMore passes a view (the more icon),
         * and no caller here passes extra.
         */
        fun onCardAction(actionId: String, info: BroadcastInfo, extra: Map<String, String>? = null, view: View? = null)
    }

    /**
     * Every dispatch uses a safe call, so with no callback set, taps send nothing, though the
     * confirmation dialogs still appear.
     */
    var cardActionCallback: CardActionCallback? = null
    private var pendingRefresh = false
    private var broadcastInfo: BroadcastInfo? = null
    /**
     * The binding is inflated with this view as parent, so the card's children are attached
     * straight into this layout.
     */
    internal var binding: BroadcastLayoutBroadcastCardBinding =
        BroadcastLayoutBroadcastCardBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Read only by openContactInfo to choose the INFO_FROM tag; it stays Hot until setSource is
     * called.
     */
    private var source = BroadcastCardSource.Hot
    /**
     * When false, other people's normal posts get the report-only list, and the more-icon handler
     * no longer hands the click off as otherMore.
     */
    internal var useDefaultMenu = true
    /**
     * These exact list instances are compared with == to detect the default menu, and their follow
     * and blackList items are edited in place each time the dialog opens.
     */
    internal val defaultMoreActions: List<MoreActionModel>
    private val deleteMoreActions: List<MoreActionModel>
    private val reportMoreActions: List<MoreActionModel>

    /**
     * Titles are resolved once here; only the follow icon and title and the blackList title are
     * refreshed later, in showMoreActionDialog.
     */
    init {
        defaultMoreActions = listOf(
            MoreActionModel(
                "follow",
                R.drawable.hq,
                ResUtils.getString(R.string.bf),
            ),
            MoreActionModel(
                "message",
                R.drawable.hy,
                ResUtils.getString(R.string.ap),
            ),
            MoreActionModel(
                "report",
                R.drawable.i0,
                ResUtils.getString(R.string.b8),
            ),
            MoreActionModel(
                "blackList",
                R.drawable.hn,
                ResUtils.getString(R.string.a7),
            )
        )

        deleteMoreActions = listOf(
            MoreActionModel(
                "delete",
                R.drawable.hp,
                ResUtils.getString(R.string.ac),
            )
        )

        reportMoreActions = listOf(
            MoreActionModel(
                "report",
                R.drawable.i0,
                ResUtils.getString(R.string.b8),
            )
        )
    }

    fun setSource(source: BroadcastCardSource) {
        this.source = source
    }

    /**
     * The checks run in order, so an own post gets the delete list even if reportOnly is true; a
     * reportOnly post by someone else gets the report list whatever useDefaultMenu says.
     */
    internal fun selectMoreActions(info: BroadcastInfo): List<MoreActionModel> =
        when {
            info.isMine() -> deleteMoreActions
            info.reportOnly -> reportMoreActions
            useDefaultMenu -> defaultMoreActions
            else -> reportMoreActions
        }

    /**
     * 选择更多操作项
     */
    internal fun showMoreActionDialog(
        broadcastInfo: BroadcastInfo,
        list: List<MoreActionModel>,
    ) {
        // The default menu opens only while pendingMoreDialog is set, but delete and report lists
        // always open; e.g. the default list with the flag false returns here without a dialog.
        if (list == defaultMoreActions && !broadcastInfo.pendingMoreDialog) {
            return
        }
        // 加关注的状态切换
        list.find { it.actionId == "follow" }?.apply {
            // Both branches assign, so the shared model never keeps a stale follow state from an
            // earlier broadcast.
            leftIconResId = if (broadcastInfo.isFollowed) R.drawable.hr else R.drawable.hq
            title = if (broadcastInfo.isFollowed) ResUtils.getString(R.string.bg) else ResUtils.getString(R.string.bf)
        }
        list.find { it.actionId == "blackList" }?.apply {
            // Only the title tracks the block state; the icon keeps the one set at construction.
            title = if (broadcastInfo.isBlocked) ResUtils.getString(R.string.b7) else ResUtils.getString(R.string.a7)
        }
        CommonMoreActionDialogFragment.newInstance(list, object : OnMoreActionClickListener {
            override fun onActionClick(moreActionModel: MoreActionModel) {
                // Clicks act on the broadcastInfo passed to this call.
                broadcastInfo.let { info ->
                    when (moreActionModel.actionId) {
                        "follow" -> {
                            cardActionCallback?.onCardAction("follow", info)
                        }

                        "report" -> {
                            cardActionCallback?.onCardAction("report", info)
                        }

                        "message" -> {
                            cardActionCallback?.onCardAction("message", info)
                        }

                        "blackList" -> {
                            //已经拉黑了。可以直接拉出来
                            if (info.isBlocked) {
                                cardActionCallback?.onCardAction("blackList", info)
                                // Returning here leaves onActionClick, so unblocking sends
                                // blackList at once with no confirmation.
                                return
                            }
                            //没有拉黑，要拉黑的话、弹一下框吧
                            CommonDialog
                                .newInstance(
                                    null, null, ResUtils.getString(R.string.a8), 17,
                                    ResUtils.getString(R.string.c0),
                                    {
                                        // Blocking sends blackList only from the confirm action,
                                        // so cancelling the dialog sends nothing.
                                        cardActionCallback?.onCardAction("blackList", info)
                                    },
                                    true, ResUtils.getString(R.string.bz), null, false, null, null, null, null,
                                    false, null, true, null, true, null, true
                                )
                                .show(((context as? FragmentActivity)?.supportFragmentManager))
                        }

                        "delete" -> {
                            // delete is sent on the tap itself and delete_confirm only after
                            // confirmation, so a handler can tell a tap from a confirmed deletion.
                            cardActionCallback?.onCardAction("delete", info)
                            //删除帖子
                            CommonDialog
                                .newInstance(
                                    null, null, ResUtils.getString(R.string.ad), 17,
                                    ResUtils.getString(R.string.ac),
                                    {
                                        cardActionCallback?.onCardAction("delete_confirm", info)
                                    },
                                    true, ResUtils.getString(R.string.bz), null, false, null, null, null, null,
                                    false, null, true, null, true, null, true
                                )
                                .show((context as? FragmentActivity)?.supportFragmentManager)
                        }
                    }
                }
            }
        }).also {
            // The dialog is shown only from a FragmentActivity; with any other context nothing
            // appears and pendingMoreDialog is left as it was.
            val ctx = context as? FragmentActivity
            if (ctx != null) {
                // The lookup uses the same tag passed to showAlignBottomRight below, so a dialog
                // this view opened earlier is found here.
                val existingDialog =
                    ctx.supportFragmentManager.findFragmentByTag("CommonMoreActionDialogFragment") as? CommonMoreActionDialogFragment

                // When a dialog is already up, the new one is dropped and the pending flag is
                // cleared, whichever list was asked for.
                if (existingDialog != null && existingDialog.isShowing()) {
                    //已经在展示了...
                    broadcastInfo.pendingMoreDialog = false
                    return
                }
                // The dialog is anchored to the more icon with an x offset of 0 and a y offset of
                // 8dp; the item count is passed along, presumably to size it.
                it.showAlignBottomRight(
                    binding.moreIcon, 0, DisplayUtils.dp2px(8.0f), list.size, ctx.supportFragmentManager,
                    "CommonMoreActionDialogFragment"
                )

                // Only the default menu uses up the pending flag; the delete and report lists
                // never touch it.
                if (list == defaultMoreActions) {
                    broadcastInfo.pendingMoreDialog = false
                }
            }
        }
    }

    /**
     * The age shows only with a school: school "A" and age "20" give "A · 20", a null or empty
     * school hides the row even when an age is set, and an empty age gives just "A".
     */
    private fun bindUserSchool(school: String?, age: String?) {
        val sb = StringBuilder()
        if (school.isNullOrEmpty()) {
            binding.userSchool.visibility = View.GONE
            return
        }
        binding.userSchool.visibility = View.VISIBLE
        sb.append(school)
        if (age != null && age.isNotEmpty()) {
            sb.append(" · ")
            sb.append(age)
        }
        binding.userSchool.text = sb.toString()
    }

    internal fun playLikeAnimation(
        info: BroadcastInfo
    ) {
        // The flag is cleared at the end whether or not loading started, so each request plays at
        // most once.
        if (info.pendingLikeAnim) {
            binding.likeAnimView.visibility = View.VISIBLE
            val svgaView = binding.likeAnimView
            val url = "assets://broadcast_like.svga"
            val listener = object : SvgaPlayCallback {

                // On finish or failure, the callback, drawable and controller are detached, then
                // the view is set to INVISIBLE, which keeps its layout space, unlike GONE.
                override fun onFinished() {
                    binding.likeAnimView?.apply {
                        setCallback(null)
                        setSvgaDrawable(null)
                        setController(null)
                    }
                    binding.likeAnimView.visibility = View.INVISIBLE
                }

                override fun onFailed() {
                    binding.likeAnimView?.apply {
                        setCallback(null)
                        setSvgaDrawable(null)
                        setController(null)
                    }
                    binding.likeAnimView.visibility = View.INVISIBLE
                }
            }
            if (svgaView != null && url.isNotEmpty()) {
                svgaView.setQuickRecycled(false)
                // Below Lollipop, the view is switched to software rendering before loading.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    svgaView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
                // The same listener is wrapped for both loading and drawing, so a load failure and
                // the end of playback both reach the cleanup above.
                val loadListener = SvgaLoadListener(listener)
                // 区分 assets 资源与普通地址
                if (url.startsWith("assets://")) {
                    svgaView.j(url.removePrefix("assets://"), null, loadListener)
                } else {
                    svgaView.k(url, null, loadListener)
                }
                svgaView.setCallback(SvgaDrawCallback(listener))
            }
            info.pendingLikeAnim = false
        }
    }

    companion object {
        /**
         * The UserInfo source splits by owner: a uid equal to AppPref's stored uid gives
         * T2_MyInformation and any other uid gives T2_Information; Follow and Hot each map to one
         * fixed tag.
         */
        private fun openContactInfo(view: BroadcastCardView, uid: Long) {
            val from = when (view.source) {
                BroadcastCardSource.Follow -> {
                    "T1_Follow"
                }

                BroadcastCardSource.UserInfo -> {
                    if (uid == AppPref.instance().getUid()) {
                        "T2_MyInformation"
                    } else {
                        "T2_Information"
                    }
                }

                BroadcastCardSource.Hot -> {
                    "T1_RadioStation"
                }
            }

            val intent = Intent()
            intent.putExtra("INFO_UID", uid)
            intent.putExtra("INFO_FROM", from)
            val context = view.context
            // If no activity is registered for the route path, the method returns without starting
            // anything.
            val target = ActivityRouter.Holder.instance.findActivityClass("/fire/contactinfo")
            if (target != null) {
                intent.setClass(context, target)
                if (intent.component != null) {
                    val interceptors = InterceptorHelper.getInterceptorClasses(target)
                    // With interceptors, the intent is prepared first; a non-activity context also
                    // needs the new-task flag, while a FragmentActivity starts through
                    // ActivityStarter with request code -1; with no interceptors it starts
                    // directly without that flag.
                    if (interceptors != null && interceptors.isNotEmpty()) {
                        InterceptorHelper.prepareIntent(intent)
                        if (context !is FragmentActivity) {
                            InterceptorHelper.addNewTaskFlag(intent)
                            context.startActivity(intent)
                        } else {
                            ActivityStarter.start(context, target, intent, -1)
                        }
                    } else {
                        context.startActivity(intent)
                    }
                }
            }
        }
    }
}
