/*
 * Binds voice-message rows in a chat list; each row holds a left and a right container, and
 * bindContent fills the left while bindContentExtras fills the right. Binding sets a duration
 * label, sizes a placeholder to match the duration, shows a playing state when the owning
 * VoicePlaybackAdapter reports the item as playing, and attaches click handlers. A click toggles
 * playback, or asks for a download when no non-empty local file exists. A long click opens a
 * dialog that deletes the message and then removes its file on an IO thread. resetCustomViews
 * hides both containers and the unread dot, so each bind reveals only its own side.
 */
package app.chat.binder

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.binding2.AudioMsgBinding
import app.callback.BaseMessageAdapter
import app.callback.MessageViewHolder
import app.callback.VoicePlaybackAdapter
import app.chat.MessageSdk
import app.chat3.CardGroupChatMessageFactory
import app.chatitems.AudioItemData
import app.log.LogFacade
import app.util7.ScreenUtils
import app.util7.ThreadUtils
import java.io.File
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.utils.StorageManager
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.datatype.BigoVoiceMessage

/**
 * Both bind methods cast the owning adapter to VoicePlaybackAdapter unconditionally and throw if
 * it is anything else, while click handling just returns when that cast fails.
 */
class AudioMsgBinder(context: Context) :
    BaseMessageAdapter<AudioItemData, AudioMsgBinding>(context) {
    override fun createContentBinding(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): AudioMsgBinding {
        return AudioMsgBinding.inflate(inflater, parent, false)
    }

    override fun bindContent(
        holder: MessageViewHolder<AudioMsgBinding>,
        itemData: AudioItemData
    ) {
        LogFacade.debug(TAG, "onBindContentViewHolder-In-item:$itemData")
        holder.contentBinding.clAudioMsgLeft.setVisibility(View.VISIBLE)
        // The dot is only ever made visible here; a recycled row relies on resetCustomViews to
        // hide it again.
        if (itemData.isUnread) {
            holder.contentBinding.imIvAudioMsgRedPoint.setVisibility(View.VISIBLE)
        }
        bindDuration(holder, itemData)

        if ((adapter as VoicePlaybackAdapter<*>).isPlaying(itemData)) {
            holder.contentBinding.ivAudioMsgLeft.setImageResource(R.drawable.f8)
            val anim = holder.contentBinding.ivAudioMsgLeft.drawable
            if (anim is AnimationDrawable) {
                // Posted 100 ms later instead of run inline; restartAnimation stops first, so an
                // animation that is already running begins again from its first frame.
                ThreadUtils.postDelayed2({
                    restartAnimation(anim)
                }, 100L)
            }
        } else {
            holder.contentBinding.ivAudioMsgLeft.setImageResource(R.drawable.pw)
        }

    }

    override fun bindContentExtras(
        holder: MessageViewHolder<AudioMsgBinding>,
        itemData: AudioItemData
    ) {
        LogFacade.debug(TAG, "onBindContentViewHolder-Out-item:$itemData")
        holder.contentBinding.clAudioMsgRight.setVisibility(View.VISIBLE)
        bindDuration(holder, itemData)

        if ((adapter as VoicePlaybackAdapter<*>).isPlaying(itemData)) {
            holder.contentBinding.ivAudioMsgRight.setImageResource(R.drawable.f9)
            val anim = holder.contentBinding.ivAudioMsgRight.drawable
            if (anim is AnimationDrawable) {
                ThreadUtils.postDelayed2({
                    // Unlike the left side, this calls startAnimation, which leaves an animation
                    // that is already running where it is.
                    startAnimation(anim)
                }, 100L)
            }
        } else {
            holder.contentBinding.ivAudioMsgRight.setImageResource(R.drawable.pz)
        }

    }

    @SuppressLint("SetTextI18n")
    private fun bindDuration(
        holder: MessageViewHolder<AudioMsgBinding>,
        itemData: AudioItemData
    ) {
        // Rounds up to whole seconds as a Double, e.g. 2500 ms gives ceil(2.5) = 3.0, so the label
        // reads 3.0 followed by a double quote.
        val seconds = Math.ceil(itemData.message.duration / 1000.0)
        val audioMsgDurationTV: TextView
        val audioMsgPlaceholderTV: TextView
        // View type 2 uses the left-hand label and placeholder; every other type uses the
        // right-hand ones.
        if (itemData.viewType == 2) {
            audioMsgDurationTV = holder.contentBinding.tvAudioMsgLeft
            audioMsgPlaceholderTV = holder.contentBinding.tvPlaceholderLeft
        } else {
            audioMsgDurationTV = holder.contentBinding.tvAudioMsgRight
            audioMsgPlaceholderTV = holder.contentBinding.tvPlaceholderRight
        }
        audioMsgDurationTV.text = "$seconds\""
        // Width grows linearly from 37 dp at one second to 137 dp at 15 seconds and is capped
        // there; e.g. 3.0 s gives 37 + 100 * 2 / 14 ≈ 51.3 dp, and 0 s gives about 29.9 dp.
        val viewWidth =
            if (seconds >= 15) ScreenUtils.dp2px(137f) else ScreenUtils.dp2px((37 + 100 * (seconds.toFloat() - 1) / 14).toFloat())
        // Assigning layoutParams back to the view makes it request a new layout with the changed
        // width.
        audioMsgPlaceholderTV.layoutParams.apply {
            width = viewWidth
            audioMsgPlaceholderTV.layoutParams = this
        }

        // Listeners are rebound on every bind, so they capture this itemData rather than one left
        // over from a recycled row.
        bindClickListeners(holder, itemData)
    }

    private fun bindClickListeners(
        holder: MessageViewHolder<AudioMsgBinding>,
        itemData: AudioItemData
    ) {
        holder.contentBinding.clAudioMsgLeft.setOnClickListener {
            handleItemClick(holder, itemData)
        }
        holder.contentBinding.clAudioMsgLeft.setOnLongClickListener {
            showDeleteDialog(itemData)
            true
        }
        holder.contentBinding.clAudioMsgRight.setOnClickListener {
            handleItemClick(holder, itemData)
        }
        holder.contentBinding.clAudioMsgRight.setOnLongClickListener {
            showDeleteDialog(itemData)
            true
        }
    }

    private fun handleItemClick(
        holder: MessageViewHolder<AudioMsgBinding>,
        itemData: AudioItemData
    ) {

        // Clicks are ignored outside a BaseActivity, when the adapter is not a
        // VoicePlaybackAdapter, while recording, or while this item is downloading.
        if (context !is BaseActivity) {
            return
        }

        val callback: VoicePlaybackAdapter<*> =
            adapter as? VoicePlaybackAdapter<*> ?: return
        if (callback.voiceRecording) return

        if (callback.containsDownloading(itemData)) {
            return
        }

        if (itemData.viewType == 2) {
            holder.contentBinding.imIvAudioMsgRedPoint.setVisibility(View.GONE)
        }
        // Runs before the playing check, so a click that stops playback also marks the item read.
        callback.markAudioRead(itemData)

        // A second click on the item that is playing only stops it.
        if (callback.isPlaying(itemData)) {
            callback.stopPlayback()
            return
        }

        val realPath = itemData.realVoicePath
        LogFacade.debug(TAG, "onClick -> realPath:$realPath")

        // With a non-empty local file, the animation and playback start; otherwise playback stops
        // and a download is requested.
        if (StorageManager.isNonEmptyFile(realPath)) {
            val animationVoiceIV: ImageView
            if (itemData.viewType == 2) {
                animationVoiceIV = holder.contentBinding.ivAudioMsgLeft
                animationVoiceIV.setImageResource(R.drawable.f8)
            } else {
                animationVoiceIV = holder.contentBinding.ivAudioMsgRight
                animationVoiceIV.setImageResource(R.drawable.f9)
            }
            val anim = animationVoiceIV.drawable
            // Hard cast that throws if the drawable set just above is not an AnimationDrawable.
            val animationDrawable = anim as AnimationDrawable
            // Stopping first lets start() run from the first frame, because start() does nothing
            // on an animation that is already running.
            animationDrawable.stop()
            callback.stopPlayback()
            animationDrawable.start()
            callback.startPlaying(itemData)
        } else {
            callback.stopPlayback()
            callback.downloadAudio(itemData)
        }
    }

    private fun showDeleteDialog(itemData: AudioItemData) {
        val alertDlg: AlertDialog = AlertDialog.Builder(
            context
        ).create()
        // The custom layout is set only after show(), because AlertDialog installs its default
        // content when it is first shown and would otherwise replace it.
        alertDlg.show()
        val window = alertDlg.window ?: return
        window.setContentView(R.layout.d2)
        val delVoice = window.findViewById<TextView>(R.id.tv_delete)
        val delCancel = window.findViewById<TextView>(R.id.tv_cancel)
        // 删除与取消共用一个监听，只有点击删除时才删除语音
        val listener = View.OnClickListener { v: View ->
            if (v === delVoice) {
                // If this item is playing it is stopped first; then the message is deleted and its
                // file is removed on a background task.
                val callback = adapter
                if (callback is VoicePlaybackAdapter<*> && callback.isPlaying(itemData)) {
                    callback.stopPlayback()
                }
                MessageSdk.deleteMessage(itemData.message)
                deleteVoiceAsync(itemData)
            }
            // Both buttons dismiss the dialog, and only the delete button deletes anything.
            alertDlg.dismiss()
        }
        delVoice?.setOnClickListener(listener)
        delCancel?.setOnClickListener(listener)
    }

    private fun deleteVoiceAsync(itemData: AudioItemData) {
        // The file deletion runs on the IO executor, off the UI thread.
        AppExecutors.get().execute(TaskType.IO) {
            deleteVoiceFile(itemData)
        }
    }

    override fun onResend(message: BigoMessage) {
        // Only voice messages are resent; any other message type is ignored.
        if (message is BigoVoiceMessage) {
            CardGroupChatMessageFactory.resendVoiceMessage(message.chatType, message)
        }
    }

    override fun resetCustomViews(holder: MessageViewHolder<AudioMsgBinding>) {

        // Clears both sides so that a recycled holder shows no stale duration, width, unread dot
        // or container before the next bind.
        holder.contentBinding.tvAudioMsgLeft.text = ""
        holder.contentBinding.tvAudioMsgRight.text = ""

        holder.contentBinding.tvPlaceholderLeft.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.contentBinding.tvPlaceholderLeft.layoutParams = this
        }
        holder.contentBinding.tvPlaceholderRight.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.contentBinding.tvPlaceholderRight.layoutParams = this
        }

        holder.contentBinding.imIvAudioMsgRedPoint.setVisibility(View.GONE)
        holder.contentBinding.clAudioMsgLeft.setVisibility(View.GONE)
        holder.contentBinding.clAudioMsgRight.setVisibility(View.GONE)
    }

    companion object {
        private const val TAG = "AudioMsgBinder"

        private fun restartAnimation(anim: Drawable) {
            (anim as AnimationDrawable).stop()
            anim.start()
        }

        private fun startAnimation(anim: Drawable) {
            (anim as AnimationDrawable).start()
        }

        /**
         * Runs on the IO executor.
         */
        private fun deleteVoiceFile(itemData: AudioItemData) {
            // View type 2 deletes the resolved realVoicePath, while other types delete the
            // message's own path.
            var realPath: String?
            if (itemData.viewType == 2) {
                realPath = itemData.realVoicePath
            } else {
                realPath = itemData.message.path
            }
            LogFacade.debug(TAG, "deleteFile -> realPath:$realPath")
            // A null or blank path skips deletion without an error.
            if (realPath == null) return
            if (realPath.isBlank()) {
                return
            }
            StorageManager.deleteFile(File(realPath))
        }
    }
}
