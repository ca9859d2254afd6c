/*
 * Shows a full-width dialog pinned to the top of the screen for a constellation match, with two
 * avatars, pairing text, an animated match score and a 60 second countdown ring that opens a chat
 * when tapped. Callers hand over the MatchInfo through show(), which has to run before the view is
 * built, because initData dismisses when matchInfo is null. onResume plays the suitability
 * animation, and its 0.8 progress step starts a second timer that rolls the score up. onStart runs
 * the chat countdown, which adds a lightning effect near the end and dismisses at zero. Closing
 * the dialog runs onDismiss, which stops both timers, releases both animations and then calls the
 * caller's callback.
 */
package sg.bigo.fire.constellationbell.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import app.stats.ViewPageTracker

import app.router.SRouter

import app.prefs.UserPrefs

import app.util7.AppContext
import app.util7.ScreenUtils

import app.resources.CountDownTimer2
import app.resources.ResourceHelper

import app.ui.live.LiveChatBinding

import constellation.MatchInfo

import asset.AssetPath

import svga.SvgaLoader

import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment
import sg.bigo.fire.constellationbell.ConstellationBellBean
import sg.bigo.fire.constellationbell.ConstellationBellManager
import sg.bigo.fire.report.card.SocialCardReport

class ConstellationBellDialog : SafeDialogFragment() {

    companion object {
        /**
         * Chat countdown length in milliseconds; initView sizes the ring at 60*10 units so that it
         * matches these 60 seconds counted in tenths.
         */
        private const val GRAB_CHAT_TIME = 60000L
        /**
         * Duration of the score roll-up; showSuitability reads its ticks as counting left from 100
         * down to 0.
         */
        private const val NUMBER_WHEEL_TIME = 1000L
        /**
         * Fragment tag that show() passes to the FragmentManager.
         */
        const val TAG = "ConstellationBellDialog"
    }

    private lateinit var binding: LiveChatBinding

    /**
     * Caller callback; show() replaces it, and onDismiss calls it last, after cleanup.
     */
    var onDismiss: (() -> Unit)? = null

    var onCancelListener: DialogInterface.OnCancelListener? = null

    /**
     * Set only by show(); initData, navigation and the score timer read it, so a dialog created
     * without show() dismisses itself.
     */
    private var matchInfo: MatchInfo? = null

    /**
     * Guards playLightningSvga so the lightning animation loads at most once until
     * releaseLightningSvga clears the flag.
     */
    private var isLightSvgaPlaying = false

    private val countDownTimer = CountDownTimer2(GRAB_CHAT_TIME, 100)
    private val suitabilityCountDownTimer = CountDownTimer2(NUMBER_WHEEL_TIME, 10)

    @SuppressLint("ResourceType")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: return super.onCreateDialog(savedInstanceState)
        return Dialog(activity, R.style.TopDialog).apply {
            // Assigning flags replaces any existing window flags; NOT_TOUCH_MODAL lets touches
            // outside this top window reach the windows underneath.
            window?.attributes?.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            window?.decorView?.setPadding(0, 0, 0, 0)
            window?.decorView?.setBackgroundResource(R.color.dialog_window_background)
            val params = window?.attributes
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            params?.gravity = Gravity.TOP
            params?.windowAnimations = R.style.TopDialogAnimation // 添加动画
            window?.attributes = params as WindowManager.LayoutParams
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LiveChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // Back press and outside taps no longer close the dialog, so it ends through the buttons,
        // the timer or onStop.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnCancelListener(onCancelListener)

        // The duration is reset before start, so every onStart begins a fresh 60 second countdown.
        countDownTimer.setMillisInFuture(GRAB_CHAT_TIME)
        countDownTimer.start(object : CountDownTimer2.CountDownCallback {
            override fun onTick(left: Int) {
                // Here left counts tenths of a second: left 125 gives leftSecond 12 and the label
                // 12s, while the ring gets the raw value against its duration of 600.
                val leftSecond = left / 10
                binding.chatCountDown.setLeftTimeSeconds(left)
                binding.chatText.text = "抢聊 ${leftSecond}s"

                // At 120, twelve seconds before the end, the lightning effect starts; the
                // isLightSvgaPlaying guard stops a repeated tick from loading it again.
                if (left == 120) {
                    playLightningSvga()
                }
            }

            override fun onFinish() {
                binding.chatCountDown.setLeftTimeSeconds(0)
                binding.chatText.text = "立刻私聊"
                dismiss()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        playSuitabilitySvga()
        ViewPageTracker.obtainInstance().onNewPage("T2_ConstellationBell")
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground closes the dialog instead of letting it resume later.
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Both timers are cancelled and detached before the views are released, so no late tick
        // writes to the binding of a closed dialog.
        countDownTimer.cancel()
        countDownTimer.detachCallback()

        suitabilityCountDownTimer.cancel()
        suitabilityCountDownTimer.detachCallback()

        releaseLightningSvga()
        releaseSuitabilitySvga()

        onDismiss?.invoke()
    }

    private fun initView() {
        // The effects start hidden: the SVGA views are INVISIBLE so they keep their space, and the
        // static lightning and score background stay GONE until a release call shows them.
        binding.chatLightningSvga.visibility = View.INVISIBLE
        binding.chatLightning.visibility = View.GONE

        binding.suitabilityBg.visibility = View.GONE
        binding.suitabilitySvga.visibility = View.INVISIBLE
        binding.suitabilityText.visibility = View.GONE
        // Ring duration in tenths of a second, matching the tick values that onTick passes to
        // setLeftTimeSeconds.
        binding.chatCountDown.setDurationTimeSeconds(60 * 10)
        binding.chatCountDown.setGapWidth(ScreenUtils.dp2px(2f))
        binding.chatCountDown.setRunTimeStorkColor(Color.parseColor("#CDB9FF"))
        binding.chatCountDown.setFillColors(Color.parseColor("#7589FF"), Color.parseColor("#BD63FF"))
        binding.chatCountDown.setProgressColors(Color.parseColor("#7589FF"), Color.parseColor("#BD63FF"))
    }

    private fun initEvent() {
        binding.closeBtn.setOnClickListener {
            // Closing by hand also stops the dialog from showing for the rest of the day, through
            // the manager.
            ConstellationBellManager.instance.doNotShowDialogToday()
            dismiss()
        }
        binding.chatCountDown.setOnClickListener {
            // A chat tap sends the click report, opens the timeline with the partner and then
            // closes the dialog.
            SocialCardReport.CLICK_CONSTELLATION_CHAT.CardStat().send()
            gotoTimeLinePage()
            dismiss()
        }
    }

    private fun initData() {
        // With no match data there is nothing to show, so the dialog closes at once.
        this.matchInfo?.let { matchInfo ->
            val otherUserBaseInfo = matchInfo.matchUserInfo.userBase
            otherUserBaseInfo?.let {
                binding.leftAvatar.setImageUrl(it.avatarUrl)
                // Sex code 1 or 2 picks the matching avatar background; any other value clears it.
                val sexDrawableId = when (it.sex.toInt()) {
                    1 -> R.drawable.avatar_bg_male
                    2 -> R.drawable.avatar_bg_female
                    else -> 0
                }
                if (sexDrawableId == 0) {
                    binding.leftAvatarBg.setBackground(null)
                } else {
                    binding.leftAvatarBg.background = ResourceHelper.getDrawableRes(sexDrawableId)
                }
            }

            val myUserInfo = matchInfo.myUserInfo.userBase
            myUserInfo?.let {
                // The right avatar image comes from the stored user prefs; only the sex code is
                // read from myUserInfo.
                binding.rightAvatar.setImageUrl(UserPrefs.INSTANCE.avatarUrl)
                val sexDrawableId = when (it.sex.toInt()) {
                    1 -> R.drawable.avatar_bg_male
                    2 -> R.drawable.avatar_bg_female
                    else -> 0
                }
                if (sexDrawableId == 0) {
                    binding.rightAvatarBg.setBackground(null)
                } else {
                    binding.rightAvatarBg.background = ResourceHelper.getDrawableRes(sexDrawableId)
                }
            }

            binding.schoolGradeText.text = matchInfo.getDisplayText()
            binding.constellationTips.text = matchInfo.pairContent
        } ?: kotlin.run { dismiss() }
    }


    private fun gotoTimeLinePage() {
        // Navigation needs both the match data and a current top activity; if either is missing,
        // the tap only closes the dialog.
        matchInfo?.let { info ->
            AppContext.getTopActivity()?.let { activity ->
                val intentRequest = SRouter.getInstance().build("/fire/im/timeline")
                // chat_id is the partner's uid, and the whole MatchInfo goes along, wrapped in a
                // serializable ConstellationBellBean.
                intentRequest.withLong("chat_id", info.matchUserInfo.userBase.uid)
                intentRequest.withString("from", "T2_ConstellationBell")
                intentRequest.withSerializable("matchInfo", ConstellationBellBean(info))
                intentRequest.navigate(activity)
            }
        }
    }

    /*** 播放配对成功的svga */
    private fun playSuitabilitySvga() {
        binding.suitabilitySvga.visibility = View.VISIBLE
        SvgaLoader.load(
            binding.suitabilitySvga,
            AssetPath.get("svga_constellation_bell_suitability.svga"),
            null,
            object : SvgaLoader.SvgaAnimationCallbackAdapter() {
                override fun onStep(step: Int, percentage: Double) {
                    // The score roll-up starts when the animation reports a progress of exactly
                    // 0.8.
                    if (percentage == 0.8) {
                        showSuitability()
                    }
                }

                override fun onFinished() {
                    // Finishing and failing both swap the animation for the static score
                    // background.
                    releaseSuitabilitySvga()
                }

                override fun onFailure() {
                    releaseSuitabilitySvga()
                }
            }
        )
    }

    /** 滚动显示配对成功的真实数据 */
    private fun showSuitability() {
        binding.suitabilityText.visibility = View.VISIBLE
        suitabilityCountDownTimer.setMillisInFuture(NUMBER_WHEEL_TIME)
        suitabilityCountDownTimer.start(object : CountDownTimer2.CountDownCallback {
            override fun onTick(left: Int) {
                // Ticks are read as counting down from 100, so the shown number climbs from 0.
                // With matchScore 85, left 16 shows 84, left 15 (85) is skipped as not a multiple
                // of 3, and left 14 (86) is past the score and shows 85.
                val realSuitability = 100 - left
                matchInfo?.let {
                    if (realSuitability <= it.matchScore) {
                        // Only multiples of 3 are written, so the number climbs in steps of 3.
                        if (realSuitability % 3 == 0) {
                            binding.suitabilityText.text = realSuitability.toString()
                        }
                    } else {
                        binding.suitabilityText.text = it.matchScore.toString()
                    }
                }
            }

            override fun onFinish() {
                // The final value falls back to 99 when matchInfo is null.
                binding.suitabilityText.text = (matchInfo?.matchScore ?: 99).toString()
                suitabilityCountDownTimer.cancel()
            }
        })
    }

    private fun releaseSuitabilitySvga() {
        // Called on finish, on failure and from onDismiss, so it can run more than once; each run
        // sets the same visibility.
        binding.suitabilityBg.visibility = View.VISIBLE
        binding.suitabilitySvga.visibility = View.GONE
        SvgaLoader.release(binding.suitabilitySvga)
    }

    private fun playLightningSvga() {
        if (isLightSvgaPlaying) return
        isLightSvgaPlaying = true

        binding.chatLightningSvga.visibility = View.VISIBLE
        SvgaLoader.load(binding.chatLightningSvga, AssetPath.get("svga_social_card_chat_lighting.svga"), null, object : SvgaLoader.SvgaAnimationCallbackAdapter() {
            override fun onFailure() {
                releaseLightningSvga()
            }
        })
    }

    private fun releaseLightningSvga() {
        // Only failure and onDismiss reach here, so after a successful load the lightning
        // animation stays up until the dialog closes.
        binding.chatLightning.visibility = View.VISIBLE
        isLightSvgaPlaying = false

        binding.chatLightningSvga.visibility = View.GONE
        SvgaLoader.release(binding.chatLightningSvga)
    }

    fun show(manager: FragmentManager?, matchInfo: MatchInfo, onDismiss: (() -> Unit)?) {
        // The fields are set before showing, so initData, which runs from onViewCreated, already
        // sees the match. With a null manager nothing is shown and the callback is never called.
        this.matchInfo = matchInfo
        this.onDismiss = onDismiss
        manager?.let {
            show(it, TAG)
        }
    }

    override fun isShowing(): Boolean {
        // True only while the dialog exists and is showing.
        return dialog?.isShowing == true
    }
}
