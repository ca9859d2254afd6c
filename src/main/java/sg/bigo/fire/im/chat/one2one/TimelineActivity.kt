/*
 * Runs a one-to-one chat screen. onCreate reads the chat id, a source tag and optional card extras
 * from the intent, inflates the binding, wires the input bar, and hands the chat key to the
 * embedded TimelineFragment. It then asks the view model for both users' info, the follow state
 * and the blacklist state. LiveData observers copy the results into fields that drive the title
 * bar and decide whether sending is allowed. Text, voice and picture sends all pass the same
 * daily-limit check, then checkBeforeSendMessage, which may first post a pending card once. Voice
 * recording is driven by touch events on the record button plus VoiceRecorder callbacks, with
 * hasForceClose linking auto-stop, pause and the later finger release.
 */
package sg.bigo.fire.im.chat.one2one

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import app.chat2.ChatIdHelper
import app.message.MessageEventListener
import app.resources.NotificationHelper
import app.resources.ToastUtil
import app.resources.UrlBuilder
import app.config4.UrlConfig
import app.binding2.TimelineBinding
import app.deeplink.DeepLinkHelper
import app.event.EventCenter
import app.chat.MessageSdk
import app.chat3.CardGroupChatMessageFactory
import app.chat3.CardGroupChatService
import ui.adapter.ImInputBarListener
import titan.TitanSdk
import app.prefs.AppPref
import linkd.ProtoCallback
import app.router.SRouter
import sendlimit.SendLimitManager
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.constellationbell.ConstellationBellBean
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.im.chat.BaseChatActivity
import sg.bigo.fire.im.chat.one2one.viewmodel.TimelineActivityViewModel
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.permission.PermissionUtil
import sg.bigo.fire.radarserviceapi.proto.NewFollowEventNotify
import sg.bigo.fire.radarserviceapi.proto.Relation
import sg.bigo.fire.report.im.IMStatReport
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import sg.bigo.fire.ui.dialog.CommonDialog
import sg.bigo.fire.ui.dialog.MultiMoreActionDialog
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage
import app.stats.ViewPageTracker
import app.chat.database.ImThreads
import app.util7.PermissionUtils
import app.util7.ResourceUtils
import app.util7.ScreenUtils
import app.util7.ToastUtils
import app.voice.VoiceRecorder

/**
 * Besides the chat screen, this class acts as the expandable panel's item listener and as the
 * recorder's volume and elapsed-time listener, so those callbacks arrive here directly.
 */
class TimelineActivity : BaseChatActivity(), AdapterView.OnItemClickListener,
    VoiceRecorder.MicVolumeListener, VoiceRecorder.RecordTimeListener, MessageEventListener {
    private lateinit var binding: TimelineBinding
    /**
     * Created in onCreate before any observer is attached; initObserver and every init* loader
     * rely on it already existing.
     */
    lateinit var viewModel: TimelineActivityViewModel
    /**
     * Looked up from the layout in initView and nullable by type, but the touch handler,
     * onRecordTime, stopRecordVoice and onNewIntent dereference it with !!, so the layout must
     * contain this fragment.
     */
    private var chatFragment: TimelineFragment? = null

    private var otherUserInfo: UserExtraInfo? = null
    private var myUserInfo: UserExtraInfo? = null
    /**
     * Filled from the intent in onCreate and stays 0 when the extra is missing; every message
     * built here and every view-model request uses it as the peer id.
     */
    var chatId: Long = 0
    /**
     * onCreate overwrites this default with the intent extra, so it becomes null when the caller
     * passes no source tag.
     */
    private var mFrom: String? = "T3_Undefined"//来源
    /**
     * Only set when the source tag is "T1_Card"; checkSendFriendCardMsg and onResume use it only
     * under that same tag.
     */
    private var socialCardInfo: CardInfoEx? = null
    private var constellationBellMatchInfo: ConstellationBellBean? = null
    /**
     * One reused instance holds the last card tapped in the timeline, so the cardExists observer
     * can build the detail route after the asynchronous check returns.
     */
    private val clickCardInfo = CardInfoEx()//点击卡片信息

    //关注信息
    private var followStatus = -1
    /**
     * Decides whether the option menu offers add or remove, and whether removing asks for
     * confirmation.
     */
    private var isInBlackList = false

    //是否已发送卡片
    private var isCardIdExistInCardSource = false

    //是否已发送星座卡片
    private var isSendConstellationBellCard = false

    //存储星座茶话会卡片消息，仅用于发送
    private var savedConstellationBellMessage: BigoMessage? = null

    //语音输入
    private var mVoiceRecorder: VoiceRecorder? = null
    /**
     * Bound to the main looper so recorder callbacks and the delayed window reset run on the UI
     * thread.
     */
    private val mVoiceRecorderHandler: Handler = Handler(Looper.getMainLooper())
    private var isVoiceRecorderCancel: Boolean = false
    /**
     * Reset to true by finishRecordVoice, so the warning vibration in onRecordTime fires once per
     * recording.
     */
    private var isVibrate = true
    /**
     * Set after recording was ended by the 60 limit or by onPause, so the next finger release only
     * resets the button instead of finishing the recording a second time.
     */
    private var hasForceClose = false
    /**
     * Holds the record button's on-screen x and y from the last press; the move handler compares
     * against location[1].
     */
    private val location = IntArray(2)

    //关注事件推送，收到后刷新关注状态
    private val followNotify: ProtoCallback<NewFollowEventNotify> = object:
        ProtoCallback<NewFollowEventNotify>() {
        // Any follow push triggers a full follow-status reload rather than reading the notify
        // contents.
        override fun onPush(notify: NewFollowEventNotify) {
            initUserFollowReq()
        }
    }

    override fun onYYCreate() {
        super.onYYCreate()
        // Registered here and unregistered in onDestroy with the same URI and callback instance;
        // both must stay paired or pushes keep arriving after the screen is gone.
        TitanSdk.getInstance().lbsLinkd.regPushHandler(NewFollowEventNotify.URI, followNotify)
    }

    private fun getLocalIntent(): Intent {
        // Keeps the extra reads in onCreate from having to null-check the launching intent.
        return if (intent != null) intent else Intent()
    }

    private fun isFragmentInVoiceRecord(): Boolean {
        // Reads the recorder's own state, so it is false whenever the recorder was never created
        // or was dropped after a failed start.
        return mVoiceRecorder != null && mVoiceRecorder!!.isRecording
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Status values used across this file are 0 while holding, 1 once the finger slides far
        // enough up, 2 for a too-short clip and -1 at rest; the window starts at -1.
        updateVoiceRecordWindow(-1)
        binding.ivBack.setOnClickListener { finish() }
        binding.ivOption.setOnClickListener { showOptionMenu() }

        //系统通知会话：隐藏标题栏选项和输入栏
        if (chatId == 26198063555018752L) {
            binding.tvTitle.visibility = View.GONE
            binding.tvSystemNoticeTitle.visibility = View.VISIBLE
            val service = ServiceLocator.get(
                CardGroupChatService::class.java
            )
            if (service != null) {
                // The title keeps its layout text when no CardGroupChatService is registered.
                binding.tvSystemNoticeTitle.text = service.getCurrentUid()
            }
            binding.ivOption.visibility = View.GONE
            binding.imWidgetTimelineTextArea.visibility = View.GONE
        } else {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvSystemNoticeTitle.visibility = View.GONE
            binding.ivOption.visibility = View.VISIBLE
            binding.imWidgetTimelineTextArea.visibility = View.VISIBLE
        }

        chatFragment = supportFragmentManager.findFragmentById(R.id.timeline_fragment) as TimelineFragment?
        chatFragment?.initChat(IMChatKey(chatId, 1))
        binding.imWidgetTimelineTextArea.attachExpandablePanel(binding.chatExpandablePanel)
        binding.imWidgetTimelineTextArea.attachEmojiPanel(binding.chatEmojiPanel)

        binding.imWidgetTimelineTextArea.inputBarListener = (object : ImInputBarListener {
            override fun onInputBarExpand() {
                // Scrolls so the newest messages stay visible above a panel that has just opened.
                chatFragment?.scrollToBottom()
            }
        })

        binding.imWidgetTimelineTextArea.btnRecordVoice.setOnTouchListener(OnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                if (PermissionUtils.hasPermissions(
                        this@TimelineActivity, Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    val started = startRecordVoice()
                    // If the recorder failed to start, the button keeps its normal look and no
                    // window is shown.
                    if (!started) return@OnTouchListener false
                    // Captures the button position now so later moves can be measured against it.
                    binding.imWidgetTimelineTextArea.btnRecordVoice.getLocationOnScreen(location)
                    updateVoiceRecordWindow(0)
                    binding.imWidgetTimelineTextArea.btnRecordVoice.setBackgroundResource(R.drawable.im_bg_record_button_pressed)
                    binding.imWidgetTimelineTextArea.btnRecordVoice.setText(R.string.im_chatfooter_record_pressed)
                    binding.imRcdLeftTimeHint.visibility = View.GONE
                    chatFragment!!.setVoiceRecording(mVoiceRecorder!!.isRecording)
                } else {
                    PermissionUtils.newPermissionHelper(this@TimelineActivity)
                        .permissions(Manifest.permission.RECORD_AUDIO)
                        .request { hasPermission ->
                            if (!hasPermission) {
                                PermissionUtil.showAudioPermissionDenyDialog(this@TimelineActivity)
                            }
                        }
                }
            } else if (motionEvent.action == MotionEvent.ACTION_MOVE && chatFragment!!
                    .isVoiceRecording() == true) {

                // After the recording auto-stopped at the time limit, sliding can no longer toggle
                // the cancel state.
                if(hasForceClose) return@OnTouchListener false
                // 滑动距是否超过设定值
                val moved = ScreenUtils.dp2px(10f)
                val nowY = motionEvent.rawY
                // Cancel arms when the finger is more than 10 dp above the button's top edge, e.g.
                // top at 1500 px with 10 dp as 30 px: rawY 1460 gives 40 > 30, so status 1 and
                // cancel; rawY 1480 gives 20, so status 0.
                if (location[1] - nowY > moved) {
                    updateVoiceRecordWindow(1)
                    isVoiceRecorderCancel = true
                } else {
                    updateVoiceRecordWindow(0)
                    isVoiceRecorderCancel = false
                }
            } else if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                // The release also runs after an auto-stop, so stopRecordVoice can restore the
                // button and clear hasForceClose.
                if (chatFragment!!.isVoiceRecording() == true || hasForceClose) {
                    stopRecordVoice(isVoiceRecorderCancel)
                }
            }
            IMStatReport.IM_BOTTOM_CLICK_LONG_CLICK_RECORD_BUTTON.ImStat().send()
            // Returning false leaves the event unconsumed by this listener.
            false
        })
        binding.chatExpandablePanel.setOnItemClickListener(this)
    }

    // 录音满 60 秒自动结束，50 秒起提示剩余时间
    override fun onRecordTime(time: Int) {
        // Reaching 60 finishes the recording as a normal send while hasForceClose is still false;
        // the flag is set afterwards so the finger's later release only resets the button.
        if (time >= 60) {
            binding.imRcdLeftTimeHint.visibility = View.GONE
            finishRecordVoice(false)
            chatFragment!!.setVoiceRecording(mVoiceRecorder!!.isRecording)
            hasForceClose = true
            return
        }
        // From 50 up to 59 a countdown shows, e.g. time 53 displays 60 - 53 = 7.
        if (time >= 50) {
            if (isVibrate) {
                val vibrator: Vibrator =
                    getSystemService(VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(
                    longArrayOf(50, 100),
                    -1
                ) // third parameter indicates repetition(-1 means no repeat and x means repeat the pattern starting from index x)
                isVibrate = false
            }
            binding.imRcdLeftTimeHint.visibility = View.VISIBLE
            val content: String = getString(R.string.im_chatfooter_time_left, 60 - time)
            binding.imRcdLeftTimeHint.setText(content)
        }
    }

    /**
     * Button text, background and hint are always reset, even when the early return skips
     * finishing because the recording was already ended.
     */
    private fun stopRecordVoice(isCancel: Boolean) {
        binding.imWidgetTimelineTextArea.btnRecordVoice.setText(R.string.im_chatfooter_record_normal)
        binding.imWidgetTimelineTextArea.btnRecordVoice.setBackgroundResource(R.drawable.im_bg_record_button_normal)
        binding.imRcdLeftTimeHint.visibility = View.GONE
        if (hasForceClose) {
            hasForceClose = false
            return
        }
        // isCancel comes from the last move event, so sliding back down before release sends the
        // clip.
        finishRecordVoice(isCancel)
        chatFragment!!.setVoiceRecording(false)
    }

    /**
     * The checks run in order: the two fixed chat ids, then a peer who follows me, then school
     * authority, and only then does SendLimitManager decide for this chat id.
     */
    private fun isTodaySendingLimit(): Boolean {
        //系统通知会话
        if (chatId == 26198063555018752L) {
            return false
        }
        //特定账号不限制
        if (chatId == 26177172834301034L) {
            return false
        }
        //对方关注我，不进行限制校验
        return if (followStatus == Relation.FAN_RELATION.value) {
            false
        } else myUserInfo?.isSchoolAuthority != true && SendLimitManager.instance
            .isSendingLimited(chatId)
    }

    /**
     * chatId and mFrom must be read before initView, which uses chatId for the fragment key and
     * the layout branch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //取聊天对象 id
        chatId = getLocalIntent().getLongExtra(KEY_CHAT_ID, 0)
        //取来源
        mFrom = getLocalIntent().getStringExtra(KEY_FROM)
        //取卡片
        if (TextUtils.equals(mFrom, "T1_Card")) {
            // The card extra is read only for this source tag, so other sources never trigger the
            // friend-card send.
            socialCardInfo = getLocalIntent().getParcelableExtra(KEY_CARD_INFO)
        } else if (TextUtils.equals(mFrom, "T2_ConstellationBell")) {
            constellationBellMatchInfo =
                getLocalIntent().getSerializableExtra(KEY_CONSTELLATION_BELL_MATCH_INFO) as ConstellationBellBean?
        }
        // The view model is created before initView and the observers; the init* requests below go
        // out before initObserver attaches, and LiveData still hands each observer the latest
        // value once the screen is active.
        viewModel = ViewModelProviders.of(this).get(TimelineActivityViewModel::class.java)
        binding = TimelineBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initOtherUserInfo()
        initMyUserInfo()
        initUserFollowReq()
        initUserBlackList()
        initObserver()
        // Also called from every onResume, so the chat is entered again after onPause has left it.
        initEnterChat()
        //不对系统通知会话进行埋点
        if (chatId != 26198063555018752L) {
            IMStatReport.TIMELINE_PAGE_EXPOSURE.ImStat(null, mFrom).send()
        }
        //星座茶话会会话需要插入一条本地消息
        if (TextUtils.equals(mFrom, "T2_ConstellationBell")) {
            // Skipped when the match-info extra is missing or cannot be cast.
            constellationBellMatchInfo?.let { viewModel.insertConstellationMessage(it, chatId) }
        }
        EventCenter.register(this)
        // Paired with the reset in onDestroy; sending checks between the two read this loaded
        // state.
        SendLimitManager.instance.loadFromPref()
    }

    override fun hideBottomPanel() {
        binding.imWidgetTimelineTextArea.hideAllPanels()
    }

    override fun getEditText(): EditText {
        return binding.imWidgetTimelineTextArea.etContent
    }

    private fun initObserver() {
        //获取关注状态
        viewModel.followStatus.observe(this) { status ->
            followStatus = status ?: -1
            chatFragment?.updateChatNotice(followStatus)
            //我关注对方
            if (status == Relation.FOLLOW_RELATION.value) {
                binding.tvFollowStatus.setText(ResourceUtils.getString(R.string.im_timeline_followed))
                binding.tvFollowStatus.setTextColor(ResourceUtils.getColor(R.color.im_followed_text))
                binding.ivFollowStatus.setImageResource(R.drawable.im_ic_followed)
                binding.llFollowStatus.setBackgroundResource(R.color.im_followed_bg)
                binding.llFollowStatus.setClickable(false)
            } else if (status == Relation.MUTUAL_RELATION.value) {
                binding.tvFollowStatus.setText(ResourceUtils.getString(R.string.im_timeline_mutual_followed))
                binding.tvFollowStatus.setTextColor(ResourceUtils.getColor(R.color.im_followed_text))
                binding.ivFollowStatus.setImageResource(R.drawable.im_ic_mutual_followed)
                binding.llFollowStatus.setBackgroundResource(R.color.im_followed_bg)
                binding.llFollowStatus.setClickable(false)
            } else {
                binding.tvFollowStatus.setText(ResourceUtils.getString(R.string.im_timeline_follow))
                binding.tvFollowStatus.setTextColor(ResourceUtils.getColor(R.color.im_follow_text))
                binding.ivFollowStatus.setImageResource(R.drawable.im_ic_follow)
                binding.llFollowStatus.setBackgroundResource(R.drawable.im_bg_follow_button)
                binding.llFollowStatus.setClickable(true)
                binding.llFollowStatus.setOnClickListener{
                    viewModel.followRequest(chatId)
                    IMStatReport.IM_TOP_BAR_CLICK_FOLLOW
                        .ImStat().send()
                }
            }
        }
        //获取黑名单状态
        viewModel.blackState.observe(this) {state -> isInBlackList = state == true }
        //检查卡片源消息是否已发送
        viewModel.timelineCardExists.observe(this) {exists -> isCardIdExistInCardSource = exists == true }
        //检查卡片是否存在
        viewModel.cardExists.observe(this) { exists ->
            if (exists == true) {
                val postcard = SRouter.getInstance().build("/fire/socialCard/detail")
                postcard.withInt("fromWhere", 1)
                postcard.withLong("ownerUid", clickCardInfo.ownerUid)
                postcard.withLong("cardId", clickCardInfo.cardId)
                postcard.navigate(this)
            } else {
                ToastUtils.showShortToast("卡片已被删除")
            }
        }
        viewModel.myUserInfo.observe(this){userInfo ->
            myUserInfo = userInfo

            // Both user-info observers call setChatFragmentUserInfo, which pushes whichever of the
            // two users is already known, so their arrival order does not matter.
            setChatFragmentUserInfo()
        }
        viewModel.otherUserInfo.observe(this){userInfo ->
            otherUserInfo = userInfo

            setUserInfoView()
            setChatFragmentUserInfo()
        }
    }

    /**
     * The blacklist entry's label is chosen from isInBlackList when the menu opens, not when an
     * item is tapped.
     */
    private fun showOptionMenu() {
        val list = ArrayList<MultiMoreActionDialog.MultiMoreActionModel>()
        list.add(
            MultiMoreActionDialog.MultiMoreActionModel(
                ACTION_PROFILE,
                R.drawable.im_ic_option_profile,
                ResourceUtils.getString(R.string.im_timeline_option_profile)
            )
        )
        list.add(
            MultiMoreActionDialog.MultiMoreActionModel(
                ACTION_REPORT, R.drawable.im_ic_option_report, ResourceUtils.getString(
                    R.string.im_timeline_option_report
                )
            )
        )
        list.add(
            MultiMoreActionDialog.MultiMoreActionModel(
                ACTION_BLACKLIST, R.drawable.im_ic_option_blacklist, ResourceUtils.getString(
                    if (isInBlackList) R.string.im_timeline_option_remove_blacklist else R.string.im_timeline_option_add_blacklist
                )
            )
        )
        val optionDialog = MultiMoreActionDialog()
        optionDialog.show(supportFragmentManager, list,
            object : MultiMoreActionDialog.ItemClickListener {
                override fun onItemClick(item: MultiMoreActionDialog.MultiMoreActionModel) {
                    // Tapped items are matched against the companion ACTION_* ids; any other id
                    // does nothing.
                    if (item.actionId != null) {
                        when (item.actionId) {
                            ACTION_PROFILE -> {
                                val postStation = SRouter.getInstance().build("/fire/contactInfo")
                                postStation.withLong("ownerUid", chatId)
                                postStation.withString("pageSource", "T2_Message")
                                postStation.navigate(
                                    this@TimelineActivity
                                )
                                IMStatReport.IM_MORE_ENTER_PROFILE_PAGE
                                    .ImStat().send()
                            }
                            ACTION_REPORT -> {
                                // The report page gets the source code "5" plus own and peer uids
                                // as query parameters built by UrlBuilder.
                                val params: MutableMap<String, String> = HashMap()
                                params["from"] = "5"
                                params["fromuid"] = AppPref.instance.uid.toString() + ""
                                params["touid"] = chatId.toString() + ""
                                val postcard = SRouter.getInstance().build("/fire/webview")
                                UrlConfig.current()
                                postcard.withString(
                                    "url", UrlBuilder.buildUrl(
                                        "https://h5-static.example/app/index.html#/reason?", params
                                    )
                                )
                                postcard.navigate(this@TimelineActivity)
                                IMStatReport.IM_MORE_CLICK_REPORT
                                    .ImStat().send()
                            }
                            ACTION_BLACKLIST -> {
                                // Removing from the blacklist happens at once, while adding needs
                                // the confirm dialog; both use the same view-model call.
                                if (isInBlackList) {
                                    viewModel.updateBlackUsers(chatId)
                                } else {
                                    val builder = CommonDialog.Builder()
                                    builder.setTitle(ResourceUtils.getString(R.string.im_timeline_option_add_blacklist))
                                    val message = ResourceUtils.getString(R.string.im_timeline_add_blacklist_message)
                                    builder.setMessage(message)
                                    builder.setPositiveText(ResourceUtils.getString(R.string.im_timeline_add_blacklist_confirm))
                                    builder.setNegativeText(ResourceUtils.getString(R.string.im_timeline_add_blacklist_cancel))
                                    builder.setCancelable(true)
                                    builder.setCanceledOnTouchOutside(true)
                                    builder.setOnPositive{viewModel.updateBlackUsers(chatId) }
                                    builder.show(supportFragmentManager)
                                    IMStatReport.IM_MORE_CLICK_ADD_BLACKLIST
                                        .ImStat().send()
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Only the fragment reacts; chatId, mFrom and the card extras keep the values read in
     * onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        chatFragment!!.handleNewIntent()
    }

    /**
     * Clears unread for this chat only when returning from the stopped state, not on the first
     * start.
     */
    override fun onRestart() {
        super.onRestart()
        val keys = ArrayList<IMChatKey>()
        keys.add(IMChatKey(chatId, 1))
        MessageSdk.clearChatUnread(false, keys)
    }

    override fun onResume() {
        super.onResume()
        ChatIdHelper.normalizeChatId(chatId)
        NotificationHelper.clearImNotificationsByUid(chatId)
        initEnterChat()

        // Clears a force-close flag left by onPause when no finger release arrived afterwards.
        hasForceClose = false

        // Re-checks on each resume whether the card's source message already exists, which
        // refreshes isCardIdExistInCardSource before the next send.
        if (TextUtils.equals(mFrom, "T1_Card")) {
            if (socialCardInfo != null) {
                //检查卡片源消息是否存在
                viewModel.checkTimeLineMsgIsExistFriendCardById(
                    socialCardInfo!!.ownerUid, socialCardInfo!!.cardId
                )
            }
        }
        ViewPageTracker.obtainInstance().onNewPage("T2_Message")
    }

    override fun onPause() {
        super.onPause()
        // Leaves the chat with true here, while onDestroy uses false through longTimeLeaveChat.
        leaveChat()
        if (isFragmentInVoiceRecord()) {
            // A recording in progress is finished and sent if long enough, because hasForceClose
            // is still false when finishRecordVoice runs; the flag is set afterwards.
            stopRecordVoice(false)
            hasForceClose = true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open input panel and is consumed; only with no panel open does
            // it reach the default handling.
            if (binding.imWidgetTimelineTextArea.dismissPanelOnBack()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown mirrors creation: leave the chat, end any recording, then drop the event
        // registration, send-limit state and push handler.
        longTimeLeaveChat()
        if (isFragmentInVoiceRecord()) {
            stopRecordVoice(false)
            hasForceClose = true
        }
        EventCenter.unregister(this)
        SendLimitManager.instance.reset()
        TitanSdk.getInstance().lbsLinkd.unregPushHandler(NewFollowEventNotify.URI, followNotify)
    }

    private fun setUserInfoView() {
        val userInfo = otherUserInfo?.userBase
        // "???" is shown until the other user's info arrives, or if it has no base info or name.
        val nickName = userInfo?.name ?: "???"
        binding.tvTitle.setText(nickName)

        binding.tvTitle.setOnClickListener {
            if (chatId != 26198063555018752L) {
                val postcard = SRouter.getInstance().build("/fire/contactInfo")
                postcard.withLong("ownerUid", chatId)
                postcard.withString("pageSource", "T2_Message")
                postcard.navigate(this)
                IMStatReport.IM_TOP_BAR_CLICK_USER_NAME.ImStat().send()
            }
        }
    }

    /**
     * Marking the stored session runs on the IM thread, while enterChat is called on the caller's
     * thread; the two are not ordered against each other.
     */
    private fun initEnterChat() {
        ImThreads.runOnImThread(Runnable {
            val session = MessageSdk.getChatItem(IMChatKey(chatId, 1))
            if (session is IMChatRecord) {
                session.updateHasReceiveMsg()
            }
        })
        MessageSdk.enterChat(IMChatKey(chatId, 1))
    }

    private fun leaveChat() {
        // Leaves whichever chat the SDK reports as current rather than this screen's chatId.
        MessageSdk.leaveChat(
            IMChatKey(
                MessageSdk.getCurrentChat().chatId,
                MessageSdk.getCurrentChat().chatType
            ), true
        )
    }

    private fun longTimeLeaveChat() {
        MessageSdk.leaveChat(
            IMChatKey(
                MessageSdk.getCurrentChat().chatId,
                MessageSdk.getCurrentChat().chatType
            ), false
        )
    }

    /**
     * Each init* loader is skipped for the same fixed chat id, so that chat never loads user,
     * follow or blacklist data.
     */
    private fun initOtherUserInfo() {//初始化聊天对方
        if (chatId != 26198063555018752L) {
            ChatIdHelper.normalizeChatId(chatId)
            viewModel.initOtherUserInfo(chatId)
        }
    }

    private fun initMyUserInfo() {// 初始化自己用户信息
        if (chatId != 26198063555018752L) {
            viewModel.initMyUserInfo()
        }
    }

    private fun initUserFollowReq() {//获取关注状态
        if (chatId != 26198063555018752L) {
            viewModel.getFollowStatus(chatId)
        }
    }

    private fun initUserBlackList() {//检查黑名单
        if (chatId != 26198063555018752L) {
            viewModel.getBlackListCheck(chatId)
        }
    }

    private fun setChatFragmentUserInfo() {
        // Each user is pushed only when known, so the fragment may get one user before the other.
        if (otherUserInfo != null) chatFragment?.setOtherUserInfo(otherUserInfo!!)
        if (myUserInfo != null) chatFragment?.setMyUserInfo(myUserInfo!!)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Position 0 opens the album and 1 the camera; any other position is ignored.
        when (position) {
            0 -> {
                binding.imWidgetTimelineTextArea.hideKeyboard()
                checkPermissionAndSelectImageFromAlbum()
                IMStatReport.IM_BOTTOM_CLICK_ALBUM
                    .ImStat().send()
            }
            1 -> {
                binding.imWidgetTimelineTextArea.hideKeyboard()
                checkPermissionAndTakePhoto()
                IMStatReport.IM_BOTTOM_CLICK_CAMERA
                    .ImStat().send()
            }
        }
    }

    private fun updateVoiceRecordWindow(index: Int) {
        binding.imVoiceRcdWindow.setStatus(index)
    }

    /**
     * Vibrates before trying to start, so a failed start still vibrates. The recorder is built
     * once and reused; on an exception it is dropped, a toast shows, and the next press builds a
     * fresh one.
     */
    private fun startRecordVoice(): Boolean {
        var started = false
        val vibrator =
            getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(longArrayOf(50, 100), -1)
        if (mVoiceRecorder == null) {
            mVoiceRecorder = VoiceRecorder()
            mVoiceRecorder!!.setListeners(this, mVoiceRecorderHandler)
            mVoiceRecorder!!.setRecordTimeListener(this)
        }
        try {
            mVoiceRecorder!!.startRecording(this)
            started = true
        } catch (e: Exception) {
            e.printStackTrace()
            mVoiceRecorder = null
            ToastUtil.showToastResWithDuration(R.string.im_chatfooter_record_failed, Toast.LENGTH_SHORT)
        }
        return started
    }

    private fun finishRecordVoice(cancel: Boolean) {
        isVibrate = true
        // Cases: auto-stop or pause-stop followed by release, a cancel, or a missing recorder only
        // reset the window; otherwise a null file shows the failure toast, a short clip is
        // deleted, and a long one is sent.
        var voiceFile: VoiceRecorder.VoiceFile? = null
        if (mVoiceRecorder != null) {
            voiceFile = mVoiceRecorder!!.stopRecording()
        }
        // hasForceClose is read before any caller sets it, so the onRecordTime and onPause paths
        // still send.
        if (!hasForceClose && !cancel && mVoiceRecorder != null) {
            if (voiceFile != null) {
                // E.g. endTime 1500 is below 2000: the file is deleted, status 2 shows, and 1000
                // ms later the window returns to -1.
                if (voiceFile.endTime < 2000) {
                    voiceFile.deleteFile()
                    updateVoiceRecordWindow(2)
                    mVoiceRecorderHandler.postDelayed({ updateVoiceRecordWindow(-1) }, 1000)
                } else {
                    updateVoiceRecordWindow(-1)
                    sendVoiceMsg(voiceFile)
                }
            } else {
                ToastUtil.showToastResWithDuration(R.string.im_chatfooter_record_failed, Toast.LENGTH_SHORT)
            }
        } else {
            updateVoiceRecordWindow(-1)
        }
    }

    override fun sendTextMsg(msg: String) {
        // The limit check comes before the empty check, so an empty message can still open the
        // limit dialog.
        if (isTodaySendingLimit()) {
            showTodaySendingLimitDialog()
            return
        }
        if (TextUtils.isEmpty(msg)) {
            return
        }
        // Runs before building the user's message, so any pending card is posted first.
        checkBeforeSendMessage()
        val message = CardGroupChatMessageFactory.buildTextMessage(
            1, chatId, msg
        )
        CardGroupChatMessageFactory.postSendMessage(message.chatType, message)
        // The input is cleared only after the message was handed to postSendMessage.
        binding.imWidgetTimelineTextArea.etContent.setText("")
        binding.imWidgetTimelineTextArea.etContent.setError(null)
    }

    override fun sendVoiceMsg(voiceFile: VoiceRecorder.VoiceFile) {
        if (isTodaySendingLimit()) {
            showTodaySendingLimitDialog()
            return
        }
        checkBeforeSendMessage()
        val message = CardGroupChatMessageFactory.buildVoiceMessage(
            1,
            chatId, voiceFile.path, voiceFile.endTime
        )
        CardGroupChatMessageFactory.postSendMessage(message.chatType, message)
    }

    override fun sendPictureMsg(sendingImgPath: String) {
        if (isTodaySendingLimit()) {
            showTodaySendingLimitDialog()
            return
        }
        checkBeforeSendMessage()
        val message = CardGroupChatMessageFactory.buildPictureMessage(
            1, chatId, sendingImgPath
        )
        CardGroupChatMessageFactory.postSendMessage(message.chatType, message)
    }

    private fun checkBeforeSendMessage() {
        // Order: friend card, then constellation card, then the send record; the record counts
        // this chat toward the limit for every message, not just the first.
        checkSendFriendCardMsg()
        checkSendConstellationBellMsg()
        SendLimitManager.instance.recordSendUser(chatId)
    }

    private fun checkSendFriendCardMsg() {
        //检查好友卡片
        if (TextUtils.equals(mFrom, "T1_Card") && !isCardIdExistInCardSource) {
            if (socialCardInfo != null) {
                //如果还没有发送卡片消息
                isCardIdExistInCardSource = true
                val originMessage = CardGroupChatMessageFactory.buildFriendCardMessage(
                    1, chatId, socialCardInfo!!
                )
                CardGroupChatMessageFactory.postSendMessage(originMessage.chatType, originMessage)
                // Recorded so that the existence check on later visits finds the card and
                // isCardIdExistInCardSource starts true.
                viewModel.addFriendCardSource(socialCardInfo!!.ownerUid, socialCardInfo!!.cardId)
            }
        }
    }

    private fun checkSendConstellationBellMsg() {
        //检查星座茶话会卡片
        if (TextUtils.equals(mFrom, "T2_ConstellationBell") && !isSendConstellationBellCard) {
            // Nothing is posted until onConstellationBellMessageSave has stored a message, so
            // sends before that skip the card, and it goes out with the first send afterwards.
            if (savedConstellationBellMessage != null) {
                isSendConstellationBellCard = true
                CardGroupChatMessageFactory.postSendMessage(
                    1, savedConstellationBellMessage!!
                )
            }
        }
    }

    /**
     * Shown instead of sending when isTodaySendingLimit is true; the positive button opens school
     * authentication.
     */
    private fun showTodaySendingLimitDialog() {
        val builder = CommonDialog.Builder()
        builder.setTitle("请先认证你的大学信息")
        val message = "由于您未完成学校认证，可发起私聊次数已达上限，请尽快完成认证开启畅聊。"
        builder.setMessage(message)
        builder.setPositiveText("去认证")
        builder.setNegativeText("再看看")
        builder.setOnPositive { gotoAuthActivity() }
        builder.build().show(supportFragmentManager)
    }

    private fun gotoAuthActivity() {
        // The deep link is assembled from just a scheme and an authority, with no path or query.
        val builder: Uri.Builder = Uri.Builder()
        builder.scheme("fire")
        builder.authority("schoolAuth")
        DeepLinkHelper.dispatch(this, builder.build().toString(), null)
    }

    override fun onMicVolumn(volume: Int) {
        // Called by the recorder through the main-thread handler set in startRecordVoice.
        binding.imVoiceRcdWindow.setVolumeLevel(volume)
    }

    override fun onTimeLineFriendCardClick(ownerUid: Long, cardId: Long) {
        // Ids are stored before the asynchronous check, since the cardExists observer reads them
        // when the result arrives.
        clickCardInfo.ownerUid = ownerUid
        clickCardInfo.cardId = cardId
        //检查卡片是否被删除
        viewModel.checkFriendIsExist(cardId)
    }

    override fun onConstellationBellMessageSave(messages: List<BigoMessage>) {
        if (TextUtils.equals(mFrom, "T2_ConstellationBell")) {
            // Only the last message of the batch is considered, and it is kept only when its type
            // value equals 81; otherwise the stored message is left unchanged.
            if (!messages.isEmpty()) {
                val bigoMessage = messages[messages.size - 1]
                if (bigoMessage.msgType.toInt() == 81) {
                    savedConstellationBellMessage = bigoMessage
                }
            }
        }
    }

    companion object {
        /**
         * The ACTION_* values are the ids matched in showOptionMenu; the KEY_* values are the
         * intent extra names read in onCreate.
         */
        private const val TAG = "TimelineActivity"
        const val KEY_CHAT_ID = "chat_id"

        //from属性
        const val KEY_FROM = "from"

        //卡片信息
        const val KEY_CARD_INFO = "cardInfo"
        const val KEY_CONSTELLATION_BELL_MATCH_INFO = "matchInfo"
        const val ACTION_PROFILE = "proflie"
        const val ACTION_REPORT = "report"
        const val ACTION_BLACKLIST = "blacklist"
    }
}
