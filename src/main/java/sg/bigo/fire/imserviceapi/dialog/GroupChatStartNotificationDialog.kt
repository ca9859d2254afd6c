/*
 * Shows a full-width notice pinned to the top of the screen that a group chat has opened, naming
 * the group, and lets the user close it or try to enter the chat. Callers use show(manager,
 * groupInfo, onDismiss), which stores the group before the fragment is added, so initView can read
 * it when the view is built. The chat button fetches social info for the group in a coroutine and
 * routes to the group chat page only when the reply marks the user as a member. A busy flag drops
 * repeat taps while a fetch is in flight. The dialog ignores back and outside touches, dismisses
 * itself in onStop, and runs the onDismiss callback on every dismissal.
 */
package sg.bigo.fire.imserviceapi.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import coroutine.AppScope
import dialog.view.DialogBinding
import app.friendcard3.FriendCardRepository
import kotlinx.coroutines.launch
import app.router.SRouter
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment
import sg.bigo.fire.report.card.SocialCardReport
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import app.stats.ViewPageTracker
import app.resources.ToastUtil

class GroupChatStartNotificationDialog : SafeDialogFragment() {
    private lateinit var binding: DialogBinding
    private var groupInfo: CardGroupChatInfo? = null
    /**
     * Set while a membership fetch runs so that repeated taps start no second fetch;
     * gotoTimeLinePageCheck clears it on each exit path.
     */
    private var isInTheProcessAddCardGroup = false

    var onCancelListener: DialogInterface.OnCancelListener? = null
    /**
     * Replaced by show only when a non-null callback is passed; otherwise stays a no-op.
     */
    var onDismiss: () -> Unit = {}

    /**
     * Returns early if the fragment has no activity or no group was supplied; otherwise passes the
     * group id and a fixed source tag to the router.
     */
    private fun gotoTimeLinePage() {
        val activity = activity
        val groupInfo = groupInfo
        if (activity == null || groupInfo == null) return
        SRouter.getInstance().build("/fire/im/groupChat")
            .withLong("chat_id", groupInfo.groupChatId)
            .withString("from", "T2_GroupChatStartDialog")
            .navigate(activity)
    }

    @SuppressLint("ResourceType")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no attached activity, this falls back to the superclass dialog and skips all the
        // window styling below.
        return activity?.let {
            Dialog(it, R.style.t8).apply {
                window?.attributes?.apply {
                    // Touches outside the window reach the views beneath instead of being consumed
                    // by the dialog.
                    flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                }
                window?.decorView?.setPadding(0, 0, 0, 0)
                window?.decorView?.setBackgroundResource(R.color.hl)
                val params = window?.attributes
                params?.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    gravity = Gravity.TOP
                    windowAnimations = R.style.t7
                }
                window?.attributes = params as WindowManager.LayoutParams
            }
        } ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog exists by then; the close icon and onStop's dismiss
        // remain as ways out.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnCancelListener(onCancelListener)
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T2_GroupChatStartDialog")
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen, for example after routing into the chat, dismisses the dialog rather
        // than leaving it to reappear.
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss.invoke()
    }

    private fun initView() {
        // Relies on show having set groupInfo before the view was created.
        binding.content.text =
            "群聊「${groupInfo?.groupChatName}」开启啦，\n 赶紧去聊聊吧！"
    }

    private fun initEvent() {
        binding.closeIcon.setOnClickListener {
            SocialCardReport.CLICK_CARD_GROUP_OPENING_DIALOG_CLOSE.CardStat().send()
            dismiss()
        }
        binding.button.setOnClickListener {
            SocialCardReport.CLICK_CARD_GROUP_OPENING_DIALOG_CHAT.CardStat().send()
            gotoTimeLinePageCheck()
        }
    }

    private fun gotoTimeLinePageCheck() {
        // Runs in the app-wide scope, so the fetch and toasts outlive a dismissed dialog;
        // gotoTimeLinePage then returns early if the activity is gone.
        AppScope.get().launch {
            if (isInTheProcessAddCardGroup) {
                return@launch
            }
            isInTheProcessAddCardGroup = true
            val groupId = groupInfo?.groupChatId ?: run {
                isInTheProcessAddCardGroup = false
                return@launch
            }
            val info =
                ServiceLocator.get(FriendCardRepository::class.java)?.fetchSocialInfo(groupId)
            when {
                // Any other outcome, including a missing repository or a null response, falls
                // through without feedback.
                info?.rescode == 507 -> {
                    ToastUtil.showToast("哦豁，当前群聊已结束，换个试试吧~")
                }
                info?.rescode == 510 -> {
                    ToastUtil.showToast("哦豁，当前群聊人数太多啦，换个试试吧~")
                }
                info?.rescode == 200 && info.isMember == 1 -> {
                    gotoTimeLinePage()
                }
            }
            isInTheProcessAddCardGroup = false
        }

    }

    fun show(
        manager: FragmentManager?,
        groupInfo: CardGroupChatInfo,
        onDismiss: (() -> Unit)?
    ) {
        this.groupInfo = groupInfo
        onDismiss?.let {
            this.onDismiss = it
        }
        manager?.let {
            // With a null manager nothing is shown, although groupInfo and the callback are still
            // stored.
            show(it, TAG)
        }
    }

    override fun isShowing(): Boolean {
        // Reports false until onCreateDialog has run.
        return dialog?.isShowing ?: false
    }

    companion object {
        const val TAG = "GroupChatStartNotificationDialog"
    }
}
