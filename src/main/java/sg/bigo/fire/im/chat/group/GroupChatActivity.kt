/*
 * Runs the group chat screen for one chat id taken from the launching intent. It hosts the message
 * timeline fragment, the input bar with its emoji and expandable panels, a sliding members panel
 * and the top bar actions. Text, picture and voice messages are built and sent through
 * CardGroupChatMessageFactory with chat type 2 and this chat id. Group name, owner, members,
 * dissolution countdown and exit state come from GroupChatViewModel LiveData, and group event
 * callbacks for this chat id feed new owner and name values back into that view model. Voice
 * recording is driven by the record button's touch events and the recorder's time callbacks, which
 * share flags to decide whether a recording is sent, discarded or already finished.
 */
package sg.bigo.fire.im.chat.group

import app.prefs.AppPref
import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.util7.AppContext
import app.util7.ScreenUtils
import app.util7.PermissionUtils
import app.util7.ResourceUtils
import app.binding2.ChatGroupInfoBinding
import decoration.GridSpacingItemDecoration
import app.deeplink.DeepLinkHelper
import app.contact.ui.GroupChatViewModelFactory
import app.contact.ui.ContactItemBinder
import app.contact.ui.ContactItem
import app.chat.GroupChatManager
import app.chat.MessageSdk
import ui.adapter.ImInputBarListener
import app.chat3.CardGroupChatListener
import zt.Logger
import flutter.callback.CardGroupNameListener
import app.chat3.CardGroupChatMessageFactory
import app.event.EventCenter
import app.voice.VoiceRecorder
import app.router.SRouter
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.permission.PermissionUtil
import sg.bigo.fire.report.im.IMStatReport
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import sg.bigo.fire.ui.dialog.CommonDialog
import sg.bigo.fire.ui.dialog.MultiMoreActionDialog
import sg.bigo.sdk.message.IMChatKey
import app.stats.ViewPageTracker
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import app.util7.ToastUtils
import app.resources.UrlBuilder
import app.ui.common.clickWithTrigger
import app.resources.DateTimeHelper
import app.config4.UrlConfig
import sg.bigo.fire.im.chat.BaseChatActivity

class GroupChatActivity : BaseChatActivity(), AdapterView.OnItemClickListener,
    VoiceRecorder.MicVolumeListener, VoiceRecorder.RecordTimeListener, CardGroupNameListener, CardGroupChatListener {

    companion object {
        const val ANIM_TIME_MS = 150L

        /**
         * Intent extra read in onCreate; a missing extra leaves chatId at 0.
         */
        const val KEY_CHAT_ID = "chat_id"
        /**
         * The three ACTION ids tag the more-dialog entries and are matched in
         * handleMoreActionClick.
         */
        const val ACTION_EDIT_NAME = "edit_name"
        const val ACTION_EXIT = "exit"
        const val ACTION_REPORT = "report"
        const val TAG = "GroupChatActivity"
    }

    /**
     * The factory reads chatId when the lazy value is first touched, so chatId must be set before
     * any code uses viewModel; onCreate reads the extra before initView, which creates
     * ContactItemBinder(viewModel).
     */
    val viewModel: GroupChatViewModel? by lazy {
        ViewModelProviders.of(this, GroupChatViewModelFactory(chatId)).get(GroupChatViewModel::class.java)
    }

    lateinit var binding: ChatGroupInfoBinding

    private var chatId: Long = 0L
    /**
     * Kept in step with the groupChatName observer and passed to the edit-name deep link; it stays
     * empty until the name has loaded.
     */
    private var groupName: String = ""

    private var chatFragment: GroupChatTimeLineFragment? = null
    private var mVoiceRecorder: VoiceRecorder? = null
    /**
     * Lets the 50-second warning vibrate once per recording; cleared in onRecordTime and set back
     * to true in finishRecordVoice.
     */
    private var isVibrate = true
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; it is handed
     * to the recorder and used for the delayed window reset after a too-short recording.
     */
    private val mVoiceRecorderHandler = Handler()

    // 长按录音位置
    private val location = IntArray(2)
    /**
     * Set by ACTION_MOVE when the finger is more than 10 dp above the button, and passed to
     * stopRecordVoice on release so the recording is discarded instead of sent.
     */
    private var isVoiceRecorderCancel: Boolean = false

    // 是否已经强关闭录音
    private var hasForceClose = false

    // 是否已经打开群成员面板，默认关闭
    private var isMembersPanelOpen = false

    private var rvAdapter: MultiTypeListAdapter<ContactItem>? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // The record window uses status -1 at rest, 0 while recording, 1 in the cancel zone and 2
        // after a too-short recording.
        updateVoiceRecordWindow(-1)
        // A click listener makes the list clickable, so taps on it are consumed by it instead of
        // reaching views behind it.
        binding.rvMembers.setOnClickListener {
            //do nothing
        }
        binding.btnBack.setOnClickListener { finish() }
        binding.btnIntro.setOnClickListener { showIntroDialog() }
        binding.btnMore.setOnClickListener { showMoreDialog() }
        binding.btnShare.setOnClickListener { showShareDialog() }
        chatFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_timeline) as GroupChatTimeLineFragment?
        // 群聊类型为 2
        chatFragment?.initChat(IMChatKey(chatId, 2.toByte()))

        // 设置表情面板
        binding.imWidgetTimelineTextArea.attachExpandablePanel(binding.chatExpandablePanel)
        binding.imWidgetTimelineTextArea.attachEmojiPanel(binding.chatEmojiPanel)
        binding.imWidgetTimelineTextArea.inputBarListener = (object : ImInputBarListener {
            override fun onInputBarExpand() {
                chatFragment?.scrollToBottom()
            }
        })
        // Every event that reaches the end sends the long-click stat and returns false; a failed
        // start on ACTION_DOWN returns early without the stat.
        binding.imWidgetTimelineTextArea.btnRecordVoice.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (PermissionUtils.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                    if (!startRecordVoice()) {
                        return@setOnTouchListener false
                    }
                    // Stores the button's screen position; location[1] is its top edge, the
                    // reference for the cancel gesture in ACTION_MOVE.
                    binding.imWidgetTimelineTextArea.btnRecordVoice.getLocationOnScreen(location)
                    updateVoiceRecordWindow(0)
                    binding.imWidgetTimelineTextArea.btnRecordVoice
                        .setBackgroundResource(R.drawable.dw)
                    binding.imWidgetTimelineTextArea.btnRecordVoice.setText(R.string.jf)
                    binding.imRcdLeftTimeHint.visibility = View.GONE
                    // The fragment's recording flag is what ACTION_MOVE and ACTION_UP check, so it
                    // must be set after a successful start.
                    chatFragment!!.setVoiceRecording(mVoiceRecorder!!.isRecording)
                } else {
                    // Without the permission nothing is recorded on this press; the user has to
                    // press again after granting it.
                    PermissionUtils.newPermissionHelper(this).permissions(Manifest.permission.RECORD_AUDIO)
                        .request { hasPermission ->
                            if (!hasPermission) {
                                PermissionUtil.showAudioPermissionDenyDialog(this)
                            }
                        }
                }
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (chatFragment!!.isVoiceRecording()) {
                    // After a forced finish the cancel zone is no longer tracked for the rest of
                    // this press.
                    if (hasForceClose) {
                        return@setOnTouchListener false
                    }
                    val nowY = event.rawY
                    // Example: with the button top at 1800 px and 10 dp equal to 30 px, a finger
                    // at rawY 1760 is 40 px above, so the window shows status 1 and the recording
                    // is marked for cancel.
                    if (location[1] - nowY > ScreenUtils.dp2px(10F)) {
                        updateVoiceRecordWindow(1)
                        isVoiceRecorderCancel = true
                    } else {
                        updateVoiceRecordWindow(0)
                        isVoiceRecorderCancel = false
                    }
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // hasForceClose lets the release still reset the button after onRecordTime or
                // onPause already ended the recording, even though the fragment no longer reports
                // recording.
                if (chatFragment!!.isVoiceRecording() || hasForceClose) {
                    stopRecordVoice(isVoiceRecorderCancel)
                }
            }
            IMStatReport.IM_BOTTOM_CLICK_LONG_CLICK_RECORD_BUTTON.ImStat().send()
            false
        }

        binding.chatExpandablePanel.setOnItemClickListener(this)

        rvAdapter = MultiTypeListAdapter()
        rvAdapter?.register(ContactItem::class.java, ContactItemBinder(viewModel))

        binding.rvMembers.run {
            // Five members per row, with 10 dp spacing in both directions and no outer edge
            // spacing.
            layoutManager = GridLayoutManager(context, 5)
            addItemDecoration(GridSpacingItemDecoration(
                5,
                ScreenUtils.dp2px(10F),
                ScreenUtils.dp2px(10F),
                false
            ))
            adapter = rvAdapter
        }

        binding.btnMembersContainer.setOnClickListener {
            onMembersClick()
        }

        binding.btnMembersContainer.clickWithTrigger(ANIM_TIME_MS) { onMembersClick() }

        // The mask is shown only while the members panel is open, so tapping outside the panel
        // closes it.
        binding.mask.setOnClickListener {
            closeMembersIfOpen()
        }

        binding.btnMore.setOnClickListener {
            showMoreDialog()
        }
    }

    /**
     * Toggles the panel; each open also asks the view model to pull the member list again, whose
     * result arrives through the members observer.
     */
    private fun onMembersClick() {
        Logger.i(TAG, "btnMembersContainer onClick: isMembersPanelOpen = $isMembersPanelOpen")
        if (isMembersPanelOpen) {
            closeMembersPanel()
        } else {
            openMembersPanel()
            viewModel?.pullGroupNumbers()
        }
    }

    private fun closeMembersIfOpen() {
        if (isMembersPanelOpen) {
            closeMembersPanel()
        }
    }

    /**
     * Drops the trailing three-character suffix "的群聊" before formatting the share text, e.g.
     * "Foo的群聊" becomes "Foo"; a name that is only the suffix is kept as it is.
     */
    private fun showShareDialog() {//点击分享
        val chatName = viewModel?.groupChatName?.value.orEmpty().let {
            if (it.endsWith("的群聊") && it.length > 3) {
                it.substring(0, it.length - 3)
            } else {
                it
            }
        }
        GroupChatShareDialogFragment.newInstance(ResourceUtils.getFormattedString(R.string.jm, chatName), "", "")
            .show(supportFragmentManager, "GroupChatShareDialogFragment")
    }

    /**
     * Sets the flag first, because onMembersClick, closeMembersIfOpen and the back key all read it
     * to decide which way to go.
     */
    private fun openMembersPanel() {
        isMembersPanelOpen = true
        binding.btnMembers.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.ph), null)

        binding.mask.visibility = View.VISIBLE
        doOpenMembersPanelAnim()
    }

    private fun closeMembersPanel() {
        isMembersPanelOpen = false
        binding.btnMembers.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.pg), null)

        binding.mask.visibility = View.GONE
        doCloseMembersPanelAnim()
    }

    /**
     * Moves the list down by its own height, e.g. a 300 px list goes from translationY 0 to 300
     * over 150 ms; a list not yet laid out has height 0 and does not move.
     */
    private fun doOpenMembersPanelAnim() {
        Logger.i(TAG, "doOpenMembersPanelAnim: height = ${binding.rvMembers.height}")
        val anim = ObjectAnimator.ofFloat(
            binding.rvMembers,
            "translationY",
            0f,
            binding.rvMembers.height.toFloat()
        ).setDuration(ANIM_TIME_MS)
        anim.start()
    }

    /**
     * Starts from the current translationY rather than the full height, so closing during an
     * unfinished open animation reverses from wherever the list is.
     */
    private fun doCloseMembersPanelAnim() {
        val anim = ObjectAnimator.ofFloat(
            binding.rvMembers,
            "translationY",
            binding.rvMembers.translationY,
            0f
        ).setDuration(ANIM_TIME_MS)
        anim.start()
    }

    private fun initObserver() {
        viewModel?.groupChatName
            ?.observeSafely(this) {
                //群聊的名称
                groupName = it ?: ""
                binding.tvTitle.visibility = View.VISIBLE
                binding.tvTitle.text = it
            }

        // The value is in seconds; multiplying by 1000 hands milliseconds to formatCountdown, e.g.
        // 90 becomes 90000 ms.
        viewModel?.countdownSeconds?.observeSafely(this) {
            it ?: return@observeSafely
            Logger.i(TAG, "countdownTime observe: $it")
            binding.tvDissolve.visibility = View.VISIBLE
            binding.tvDissolve.text = ResourceUtils.getFormattedString(R.string.h8, DateTimeHelper.formatCountdown(it * 1000))

            // Zero or below means the group has dissolved, which triggers the blocking dissolution
            // dialog.
            if (it <= 0) {
                showDissolutionDialog()
            }
        }

        // 群成员列表更新
        viewModel?.members?.observeSafely(this) {
            // A null or empty list changes nothing, so the previous button text and list stay
            // visible.
            if (!it.isNullOrEmpty()) {
                binding.btnMembers.text = ResourceUtils.getFormattedString(R.string.h9, it.size)
                binding.btnMembers.visibility = View.VISIBLE

                binding.rvMembers.visibility = View.VISIBLE
                rvAdapter?.submitList(it.map { item -> ContactItem(item) })
            }
        }

        // Set once the exit requested from showExitDialog goes through, at which point the screen
        // closes.
        viewModel?.exited?.observeSafely(this) {
            if (it == true) {
                finish()
            }
        }
    }

    private fun initData() {
        viewModel?.fetchGroupInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // localIntent never returns null, so a missing intent or extra yields chatId 0.
        chatId = localIntent.getLongExtra(KEY_CHAT_ID, 0)
        // The binding is inflated before initView and initObserver, which both use it.
        binding = ChatGroupInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initObserver()
        initEnterChat()
        initData()
        // Undone in onDestroy.
        EventCenter.register(this)
    }

    /**
     * An empty Intent stands in when the activity has none, so extras read from it fall back to
     * their defaults.
     */
    private val localIntent: Intent
        get() = this.intent ?: Intent()

    override fun hideBottomPanel() {
        binding.imWidgetTimelineTextArea.hideAllPanels()
    }

    override fun getEditText(): EditText {
        return binding.imWidgetTimelineTextArea.etContent
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        chatFragment!!.handleNewIntent()
    }

    /**
     * Coming back from the stopped state clears this chat's unread count through MessageSdk.
     */
    override fun onRestart() {
        super.onRestart()
        val chatList = ArrayList<IMChatKey>()
        chatList.add(IMChatKey(chatId, 2.toByte()))
        MessageSdk.clearChatUnread(false, chatList)
    }

    override fun onResume() {
        super.onResume()
        Logger.d(TAG, "onResume: chatId = $chatId, chatName = ${viewModel?.groupChatName?.value}")
        initEnterChat()
        // Clears a force-close left by onPause, so the next press of the record button starts
        // normally.
        hasForceClose = false
        ViewPageTracker.obtainInstance().onNewPage("T2_GroupChatMessage")
    }

    override fun onPause() {
        super.onPause()
        leaveChat()
        // Stopping while hasForceClose is still false runs finishRecordVoice, so a recording of 2
        // seconds or more is sent; the flag then makes the later ACTION_UP only reset the button.
        if (isFragmentInVoiceRecord()) {
            stopRecordVoice(false)
            hasForceClose = true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back closes the members panel first, then any open input panel, and only then falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMembersPanelOpen) {
                closeMembersPanel()
                return true
            }

            if (binding.imWidgetTimelineTextArea.dismissPanelOnBack()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unregister(this)
        longTimeLeaveChat()
        if (isFragmentInVoiceRecord()) {
            stopRecordVoice(false)
            hasForceClose = true
        }
    }

    private fun isFragmentInVoiceRecord(): Boolean {
        return if (mVoiceRecorder == null) false else mVoiceRecorder!!.isRecording
    }

    private fun initEnterChat() {
        // Marks the chat record on a background thread while enterChat runs right away on the
        // caller's thread, so the two steps are not ordered against each other.
        AppExecutors.get().execute(TaskType.BACKGROUND) {
            val record = MessageSdk.getChatItem(IMChatKey(chatId, 2.toByte()))
            if (record is IMChatRecord) {
                record.updateHasReceiveMsg()
            }
        }
        MessageSdk.enterChat(IMChatKey(chatId, 2.toByte()))
    }

    private fun leaveChat() {
        // Leaves whichever chat MessageSdk reports as current, not necessarily this chatId. onPause
        // passes true and onDestroy passes false.
        MessageSdk.leaveChat(IMChatKey(MessageSdk.getCurrentChat().chatId, MessageSdk.getCurrentChat().chatType), true)
    }

    /**
     * Passes false where leaveChat passes true; it is called from onDestroy.
     */
    private fun longTimeLeaveChat() {
        MessageSdk.leaveChat(IMChatKey(MessageSdk.getCurrentChat().chatId, MessageSdk.getCurrentChat().chatType), false)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Position 0 opens the album and 1 the camera; the keyboard is hidden first in both cases,
        // and any other position is ignored.
        when (position) {
            0 -> {
                binding.imWidgetTimelineTextArea.hideKeyboard()
                checkPermissionAndSelectImageFromAlbum()
                IMStatReport.IM_BOTTOM_CLICK_ALBUM.ImStat().send()
            }
            1 -> {
                binding.imWidgetTimelineTextArea.hideKeyboard()
                checkPermissionAndTakePhoto()
                IMStatReport.IM_BOTTOM_CLICK_CAMERA.ImStat().send()
            }
        }
    }

    private fun updateVoiceRecordWindow(index: Int) {
        binding.imVoiceRcdWindow.setStatus(index)
    }

    private fun startRecordVoice(): Boolean {
        // Pattern {50, 100} waits 50 ms and vibrates 100 ms, and repeat index -1 plays it once.
        val vib = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val pattern = longArrayOf(50, 100)
        vib.vibrate(pattern, -1)

        // The recorder is created lazily and reused for later recordings with the same listeners.
        if (mVoiceRecorder == null) {
            mVoiceRecorder = VoiceRecorder()
            mVoiceRecorder!!.setListeners(this, mVoiceRecorderHandler)
            mVoiceRecorder!!.setRecordTimeListener(this)
        }

        var result = false
        try {
            mVoiceRecorder!!.startRecording(this)
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
            // Dropping the recorder makes the next press build a fresh one; the false result tells
            // the touch handler to abandon this press.
            mVoiceRecorder = null
            ToastUtils.showToastResId(R.string.jd, 0)
        }

        return result
    }

    private fun stopRecordVoice(isCancel: Boolean) {
        // The button is reset in every case, including a forced close, before the flag check.
        binding.imWidgetTimelineTextArea.btnRecordVoice.setText(R.string.it)
        binding.imWidgetTimelineTextArea.btnRecordVoice
            .setBackgroundResource(R.drawable.dx)
        binding.imRcdLeftTimeHint.visibility = View.GONE
        // A forced close has already finished the recording, so this consumes the flag and skips a
        // second finishRecordVoice.
        if (hasForceClose) {
            hasForceClose = false
            return
        }
        finishRecordVoice(isCancel)
        chatFragment!!.setVoiceRecording(false)

    }

    private fun finishRecordVoice(isCancel: Boolean) {
        // Re-arms the 50-second vibration for the next recording.
        isVibrate = true
        var voice: VoiceRecorder.VoiceFile? = null
        if (mVoiceRecorder != null) {
            voice = mVoiceRecorder!!.stopRecording()
        }
        // A recording is only kept when it was neither force-closed nor cancelled; otherwise the
        // window is reset and the file returned by stopRecording is left untouched.
        if (!hasForceClose && !isCancel && mVoiceRecorder != null) {
            if (voice != null) {
                // endTime is in milliseconds here: 1500 is discarded with status 2 for one second,
                // while 2000 or more is sent.
                if (voice.endTime < 2000) {
                    // 录音时间小于2秒
                    voice.deleteFile()
                    updateVoiceRecordWindow(2)
                    mVoiceRecorderHandler.postDelayed({
                        updateVoiceRecordWindow(-1)
                    }, 1000)
                } else {
                    updateVoiceRecordWindow(-1)
                    sendVoiceMsg(voice)
                }
            } else {
                ToastUtils.showToastResId(R.string.jd, 0)
            }
        } else {
            updateVoiceRecordWindow(-1)
        }
    }

    /**
     * 麦克风音量
     */
    override fun onMicVolumn(volume: Int) {
        binding.imVoiceRcdWindow.setVolumeLevel(volume)
    }

    /**
     * 录音时长（秒）：满60秒结束录音，50秒起提示剩余时间
     */
    override fun onRecordTime(time: Int) {
        // At 60 seconds the recording is finished and sent while hasForceClose is still false,
        // then the flag is set so the pending ACTION_UP only resets the button.
        if (time >= 60) {
            binding.imRcdLeftTimeHint.visibility = View.GONE
            finishRecordVoice(false)
            chatFragment!!.setVoiceRecording(mVoiceRecorder!!.isRecording)
            hasForceClose = true
        } else {
            // From 50 seconds on, the hint shows the seconds left, e.g. time 53 shows 7; the
            // vibration fires only on the first such tick.
            if (time >= 50) {
                if (isVibrate) {
                    val vib = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    val pattern = longArrayOf(50, 100)
                    vib.vibrate(pattern, -1)
                    isVibrate = false
                }
                binding.imRcdLeftTimeHint.visibility = View.VISIBLE
                binding.imRcdLeftTimeHint.setText(getString(R.string.ie, 60 - time))
            }
        }
    }

    override fun sendTextMsg(string: String) {
        // Null or empty text is ignored, and the input keeps its content.
        if (TextUtils.isEmpty(string)) {
            return
        }
        val msg = CardGroupChatMessageFactory.buildTextMessage(2.toByte(), chatId, string)
        CardGroupChatMessageFactory.sendMessage(msg.chatType, msg)
        // The input is cleared only after the send call, together with any error shown on it.
        binding.imWidgetTimelineTextArea.etContent.setText("")
        binding.imWidgetTimelineTextArea.etContent.error = null
    }

    override fun sendVoiceMsg(voice: VoiceRecorder.VoiceFile) {
        val msgWithVoice = CardGroupChatMessageFactory.buildVoiceMessage(
            2.toByte(),
            chatId,
            voice.path,
            voice.endTime
        )
        CardGroupChatMessageFactory.sendMessage(msgWithVoice.chatType, msgWithVoice)
    }

    override fun sendPictureMsg(localImagePath: String) {
        val msg = CardGroupChatMessageFactory.buildPictureMessage(2.toByte(), chatId, localImagePath)
        CardGroupChatMessageFactory.sendMessage(msg.chatType, msg)
    }

    private fun showMoreDialog() {
        val dialog = MultiMoreActionDialog()
        // The owner list is used only when the view model's owner uid equals the logged-in uid; a
        // null owner value falls to the other list.
        val userId = viewModel?.groupOwnerUid?.value
        val myUid = AppPref.instance.uid

        dialog.show(supportFragmentManager, if (userId == myUid) {
            ownerMoreActionList
        } else {
            otherMoreActionList
        }, object : MultiMoreActionDialog.ItemClickListener {
            override fun onItemClick(moreActionModel: MultiMoreActionDialog.MultiMoreActionModel) {
                this@GroupChatActivity.handleMoreActionClick(moreActionModel)
            }
        })
    }

    private fun handleMoreActionClick(moreActionModel: MultiMoreActionDialog.MultiMoreActionModel) {
        when (moreActionModel.actionId) {
            ACTION_EDIT_NAME -> gotoEditNameActivity()
            ACTION_REPORT -> gotoReportActivity()
            ACTION_EXIT -> showExitDialog()
        }
    }

    /**
     * The owner list adds the edit-name entry ahead of report and exit.
     */
    private val ownerMoreActionList = listOf(
        MultiMoreActionDialog.MultiMoreActionModel(ACTION_EDIT_NAME, R.drawable.pl, ResourceUtils.getString(R.string.hi)),
        MultiMoreActionDialog.MultiMoreActionModel(ACTION_REPORT, R.drawable.pj, ResourceUtils.getString(R.string.hk)),
        MultiMoreActionDialog.MultiMoreActionModel(ACTION_EXIT, R.drawable.pe, ResourceUtils.getString(R.string.hj))
    )

    private val otherMoreActionList = listOf(
        MultiMoreActionDialog.MultiMoreActionModel(ACTION_REPORT, R.drawable.pj, ResourceUtils.getString(R.string.hk)),
        MultiMoreActionDialog.MultiMoreActionModel(ACTION_EXIT, R.drawable.pe, ResourceUtils.getString(R.string.hj))
    )

    private fun showExitDialog() {
        // Only the positive button asks the view model to exit; the screen closes later through
        // the exited observer.
        CommonDialog.Builder().apply {
            setMessage(ResourceUtils.getString(R.string.hc))
            setNegativeText(ResourceUtils.getString(R.string.hd))
            setPositiveText(ResourceUtils.getString(R.string.he))
            setOnNegative { }
            setOnPositive {
                viewModel?.exit()
            }
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }.build().show(supportFragmentManager)
    }

    private fun showIntroDialog() {
        CommonDialog.Builder().apply {
            setTitle(ResourceUtils.getString(R.string.hh))
            setMessage(ResourceUtils.getString(R.string.hf))
            setPositiveText(ResourceUtils.getString(R.string.hg))
            setOnPositive { }
            setMessageGravity(Gravity.START)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }.build().show(supportFragmentManager)
    }

    /**
     * Cannot be dismissed by back or outside taps, so the only way out is the positive button,
     * which deletes the chat on a background thread and closes the screen without waiting for it.
     */
    private fun showDissolutionDialog() {
        CommonDialog.Builder().apply {
            setTitle(ResourceUtils.getString(R.string.hb))
            setMessage(ResourceUtils.getFormattedString(R.string.h_, viewModel?.groupChatName?.value ?: ""))
            setPositiveText(ResourceUtils.getString(R.string.ha))
            setOnPositive {
                AppExecutors.get().execute(TaskType.BACKGROUND) { GroupChatManager.deleteChat(IMChatKey(chatId, 2.toByte())) }
                finish()
            }
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }.build().show(supportFragmentManager)

    }

    private fun gotoReportActivity() {
        // Navigation needs the current top activity; without one, nothing happens.
        val it = AppContext.getTopActivity() ?: return
        val router = SRouter.getInstance().build("/fire/webview")
        router.withString("url", getReportUrl())
        router.navigate(it)
    }

    private fun getReportUrl(): String {
        val params = HashMap<String, String>()
        // Report parameters: source type 8, the reporting user's uid and the reported group chat
        // id.
        params["from"] = "8" //来源类型
        params["fromuid"] = AppPref.instance.uid.toString() //来源id
        params["id"] = chatId.toString() //被举报的群聊id
        UrlConfig.current()
        return UrlBuilder.buildUrl("https://h5-static.fire.example/live/fire/app-36369/index.html#/reason?",
            params)
    }

    private fun gotoEditNameActivity() {
        val it = AppContext.getTopActivity() ?: return
        val uri = Uri.Builder()
            .scheme("fire")
            .authority("imEditGroupName")
            .appendQueryParameter("groupId", "" + chatId)
            .appendQueryParameter("groupName", "" + groupName)
            .build()
        DeepLinkHelper.dispatch(it, uri.toString(), null)
    }

    /**
     * 群聊群主转移
     */
    override fun onCardGroupChatOwnerChangeMessage(chatId: Long, ownerUid: Long) {
        Logger.i(TAG, "onCardGroupChatOwnerChange chatId = $chatId, ownerUid = $ownerUid")
        // Events for other chat ids are ignored; a matching owner change updates the view model,
        // which decides which more-dialog list is shown next.
        if (chatId == this.chatId) {
            viewModel?.setGroupOwnerUid(ownerUid)
        }
    }

    /**
     * 群聊群名修改
     */
    override fun onCardGroupChatNameChangeMessage(groupChatId: Long, groupChatName: String?) {
        Logger.i(
            TAG,
            "onCardGroupChatNameChange chatId = $chatId, groupChatName = $groupChatName"
        )
        // A null name is stored as an empty string.
        if (groupChatId == this.chatId) {
            viewModel?.setGroupChatName(groupChatName ?: "")
        }
    }

    /**
     * 群聊解散
     */
    override fun onCardGroupChatDissolution(chatId: Long) {
        // Only the countdown is stopped here; the dissolution dialog is driven by the
        // countdownSeconds observer.
        if (chatId == this.chatId) {
            viewModel?.stopCountdown()
        }
    }

    override fun onCardGroupNameChange(groupId: Long?, groupInfo: CardGroupChatInfo?) {
        Logger.v(TAG, "onCardGroupNameChange -> groupId:$groupId, groupInfo:$groupInfo")
        // A null groupId is ignored, and a null groupInfo sets an empty name.
        if (groupId != null && groupId == chatId) {
            viewModel?.setGroupChatName(groupInfo?.groupChatName ?: "")
        }
    }

}
