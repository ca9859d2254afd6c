/*
 * Plays a voice file once through a single MediaPlayer that is created on demand. play resets the
 * player, loads the file by descriptor, prepares it synchronously and starts it. Any failure
 * releases the player, so the next play builds a fresh one. stop keeps the player for reuse, while
 * release discards it. Playback completion is forwarded to completionListener.
 */
package app.voice

import android.media.AudioManager
import android.media.MediaPlayer
import app.log.LogFacade
import java.io.FileInputStream
import java.io.IOException

/**
 * full voice player
 */
class VoicePlayer : MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private var player: MediaPlayer? = null
    /**
     * Receives completion for each play. Because onError returns false, Android also reports
     * completion after a playback error.
     */
    var completionListener: MediaPlayer.OnCompletionListener? = null

    /**
     * play voice
     *
     * @param path voice file path
     */
    @Throws(Exception::class)
    fun play(path: String) {
        if (player == null) {
            player = MediaPlayer()
        }
        try {
            reset()
            setDataSource(path)
            prepare()
            player!!.start()
        } catch (ex: Exception) {
            // Releasing sets player to null, so a failed play leaves no half-configured instance
            // behind.
            release()
            ex.printStackTrace()
            throw Exception("play voice error: " + ex.message)
        }
    }

    /**
     * stop play voice
     */
    fun stop() {
        if (player != null) {
            if(player!!.isPlaying){
                player!!.stop()
            }
            // Resetting without releasing returns the player to idle, so a later play can reuse
            // it.
            player!!.reset()
        }
    }

    /****
     * release player
     */
    fun release() {
        if (player != null) {
            player!!.reset()
            player!!.release()
            player = null
        }
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        LogFacade.warn(TAG, "VoicePlayer error: $what ,$extra")
        return false
    }

    override fun onCompletion(mp: MediaPlayer) {
        if (completionListener != null) {
            completionListener!!.onCompletion(mp)
        }
    }

    /**
     * Set data source
     */
    @Throws(IOException::class)
    private fun setDataSource(path: String) {
        val inputStream = FileInputStream(path)
        try {
            // The stream is closed in finally once the descriptor has been handed over, on success
            // or failure.
            player!!.setDataSource(inputStream.fd)
        } catch (ex: IOException) {
            throw ex
        } finally {
            inputStream.close()
        }
    }

    /**
     * reset player
     */
    private fun reset() {
        if (player!!.isPlaying) {
            player!!.stop()
        }
        player!!.reset()
    }

    /**
     * Prepare player
     */
    @Throws(IOException::class)
    private fun prepare() {
        player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player!!.isLooping = false
        player!!.setOnErrorListener(this)
        player!!.setOnCompletionListener(this)

        // Blocks until the file is ready, so the start call in play can follow at once.
        player!!.prepare()
    }

    companion object {
        private const val TAG = "VoicePlayer"
    }
}
