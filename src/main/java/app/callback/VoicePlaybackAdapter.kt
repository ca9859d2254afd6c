/*
 * Adds voice-message playback to a multi-type message list adapter. A single VoicePlayer plays one
 * clip at a time, tracked in playingItem. downloadAudio fetches missing clips, and
 * onDownloadFinished plays a finished clip only if it is still the last one requested. When a clip
 * ends, playNextAudio runs on the main thread and plays the next audio item whose file exists,
 * marks it read and refreshes both rows.
 */
package app.callback

import android.media.MediaPlayer
import androidx.recyclerview.widget.DiffUtil
import app.chat.MessageSdk
import app.chatitems.AudioItemData
import app.log.LogFacade
import app.net2.HttpUtil
import app.resources.ToastUtil
import app.util7.ThreadUtils
import app.voice.VoicePlayer
import java.io.File
import kotlin.jvm.Volatile
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import sg.bigo.fire.R
import sg.bigo.fire.adapter.MultiTypeAdapter
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.datatype.BigoVoiceMessage

class VoicePlaybackAdapter<T : BaseMessageItem<*>>(
    diffCallback: DiffUtil.ItemCallback<T> = MessageDiffCallback<T>()
) : MultiTypeAdapter<T>(diffCallback) {

    /**
     * Setting true stops playback and clears playingItem. Setting false only stores the flag.
     */
    var voiceRecording: Boolean = false
        set(value) {
            field = value
            if (value) {
                resetPlayer()
            }
        }

    /**
     * Written by playNextAudio and read from UI code. Volatile makes each write
     * visible across threads.
     */
    @Volatile
    var playingItem: AudioItemData? = null
    /**
     * The clip most recently requested for download; only its completion triggers playback. A
     * successful startPlaying clears it, and so does any failed download.
     */
    var downloadingItem: AudioItemData? = null
    private val audioPlayer = VoicePlayer()
    /**
     * Every download in flight, matched by id in containsDownloading. Entries are removed on both
     * success and failure.
     */
    private val downloadingItems: MutableList<AudioItemData> = mutableListOf()

    /**
     * Completion work is posted to the main thread, so the search for the next clip and its file check
     * run off the player callback.
     */
    private val completionListener = MediaPlayer.OnCompletionListener {
        onPlaybackCompleted()
    }

    fun pausePlayback() {
        pausePlayer()
    }

    fun stopPlayback() {
        resetPlayer()
    }

    private fun pausePlayer() {
        audioPlayer.release()
    }

    private fun resetPlayer() {
        audioPlayer.stop()
        // The stopped item's row is refreshed on the main thread so it can redraw as not playing.
        playingItem?.message?.let { message ->
            ThreadUtils.runOnMainThread { notifyMessageChanged(message) }
        }
        playingItem = null
    }

    fun indexOfMessage(imMsg: BigoMessage): Int = differ.currentList.indexOfFirst { it.id == imMsg.id }

    fun containsDownloading(item: AudioItemData): Boolean {
        return downloadingItems.any { it.id == item.id }
    }

    fun isPlaying(item: AudioItemData): Boolean {
        return playingItem?.id == item.id
    }

    fun markAudioRead(item: AudioItemData) {
        LogFacade.info(
            "ImMultiTypeListAdapter",
            "markAudioMessageRead -> item.id:" + item.message.id
        )
        // Only unread items of view type 2 are marked. The local message is set to status 1, and
        // the same status is sent to MessageSdk under its chat key.
        if (item.isUnread && item.viewType == 2) {
            val message = item.message
            message.readStatus = 1
            MessageSdk.updateMessageReadStatus(
                IMChatKey(message.chatId, message.chatType), message.id, 1
            )
        }
    }

    private fun playAndMarkRead(nextItem: AudioItemData) {
        startPlaying(nextItem)
        markAudioRead(nextItem)
    }

    fun startPlaying(currentItem: AudioItemData) {
        // The previous clip is stopped first so that only one plays. If play throws, playingItem
        // is cleared and a toast is shown, while downloadingItem is kept.
        audioPlayer.stop()
        audioPlayer.completionListener = completionListener
        try {
            audioPlayer.play(currentItem.realVoicePath)
            playingItem = currentItem
            downloadingItem = null
        } catch (ex: Exception) {
            ex.printStackTrace()
            playingItem = null
            ToastUtil.showToastRes(R.string.voice_play_failed)
        }
    }

    fun downloadAudio(downloadItem: AudioItemData) {
        val realPath = downloadItem.realVoicePath
        downloadingItem = downloadItem
        downloadingItems.add(downloadItem)

        HttpUtil.downloadFile(
            downloadItem.message.url,
            File(realPath),
            CallbackAdapter { success -> onDownloadFinished(downloadItem, success) }
        )
    }

    private fun onPlaybackCompleted() {
        LogFacade.info(
            "ImMultiTypeListAdapter", "onCompletion -> playingAudioItemData:" + playingItem
        )
        ThreadUtils.runOnMainThread { playNextAudio() }
    }

    // Runs on the main thread: continues with the next downloaded voice message after the current one.
    private fun playNextAudio() {
        val playItem = playingItem
        playItem?.let { current ->
            var nextItem: AudioItemData? = null
            // Auto-advance only starts from view type 2 items; for any other type, playback simply
            // ends.
            if (current.viewType == 2) {
                val currentItemIndex = indexOfMessage(current.message)
                // The scan starts just after the finished item. If that item is no longer in the
                // list, the index is -1 and the scan starts at position 0.
                for (i in (currentItemIndex + 1) until itemCount) {
                    val item = differ.currentList[i]
                    if (item !is AudioItemData) continue
                    val itemReallyVoicePath = item.realVoicePath
                    if (itemReallyVoicePath.isBlank()) continue
                    nextItem = item
                    break
                }
            }

            // A candidate whose file is not on disk ends playback; no download is started for it.
            if (nextItem != null && File(nextItem.realVoicePath).exists()) {
                playAndMarkRead(nextItem)
            } else {
                playingItem = null
            }

            val newItem = playingItem
            ThreadUtils.runOnMainThread {
                notifyPlayingItemChanged(current)
                newItem?.let { notifyPlayingItemChanged(it) }
            }
        }
    }

    private fun notifyPlayingItemChanged(playItem: AudioItemData) {
        notifyItemChanged(indexOfMessage(playItem.message))
    }

    private fun onDownloadFinished(downloadItem: AudioItemData, success: Boolean) {
        if (success) {
            downloadingItems.remove(downloadItem)
            // Paths are compared, so a download that finishes after the user asked for a different
            // clip is kept on disk but not played.
            if (downloadItem.realVoicePath == downloadingItem?.realVoicePath) {
                downloadingItem?.let { startPlaying(it) }
                markAudioRead(downloadItem)
            }
            return
        }
        downloadingItems.remove(downloadItem)
        downloadingItem = null
        ToastUtil.showToastRes(R.string.voice_download_failed)
    }

    private fun notifyMessageChanged(message: BigoVoiceMessage) {
        notifyItemChanged(indexOfMessage(message))
    }
}
