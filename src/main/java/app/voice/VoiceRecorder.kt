/*
 * Records microphone audio to a new AMR file in the cache's voice directory and reports progress
 * while recording. startRecording prepares a MediaRecorder, then starts two runnables that repost
 * themselves on the supplied Handler: a volume sample every 300 ms and a seconds counter every
 * 1000 ms. stopRecording cancels both, stores the duration, releases the recorder and returns the
 * VoiceFile. setListeners must supply a non-null handler before startRecording, because volume
 * sampling posts through it unconditionally.
 */
package app.voice

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import app.log.LogFacade
import sg.bigo.fire.utils.StorageManager
import java.io.File
import kotlin.math.log10

/**
 * Full voice recorder
 */
class VoiceRecorder : MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    private var recorder: MediaRecorder? = null
    private var currentVoice: VoiceFile? = null
    private var micVolumeListener: MicVolumeListener? = null
    private var recordTimeListener: RecordTimeListener? = null
    private var recording = false
    private var handler: Handler? = null
    private var elapsedSeconds = 0
    val isRecording: Boolean
        get() = recording

    /**
     * Returns null when no recorder exists; otherwise returns the current session's VoiceFile,
     * including its path.
     */
    fun stopRecording(): VoiceFile? {
        if (recorder == null) {
            return null
        }
        // remove queue message
        if (handler != null) {
            // Both pending posts are cancelled before release, so neither runs after the recording
            // has stopped.
            handler!!.removeCallbacks(timerRunnable)
            handler!!.removeCallbacks(volumeRunnable)
        }
        if (currentVoice != null) {
            val now = System.currentTimeMillis()
            // stores the recorded duration
            currentVoice!!.endTime = now - currentVoice!!.startTime
        }
        releaseRecorder()
        recording = false
        return currentVoice
    }

    private val timerRunnable = Runnable { tickTimer() }

    /**
     * The raw max amplitude is integer-divided by this before the log, so readings below 3000 give
     * volume 0.
     */
    private val amplitudeDivisor = 1500

    // volume sampling interval
    private val volumeIntervalMs = 300
    private val volumeRunnable = Runnable { sampleVolume() }

    override fun onError(mr: MediaRecorder, what: Int, extra: Int) {
        LogFacade.warn(TAG, "Voice record error: $what ,$extra")
    }

    override fun onInfo(mr: MediaRecorder, what: Int, extra: Int) {
        LogFacade.verbose(TAG, "Voice record info: $what ,$extra")
    }

    fun setListeners(listener: MicVolumeListener?, handler: Handler?) {
        micVolumeListener = listener
        this.handler = handler
    }

    /**
     * Set record time listener
     */
    fun setRecordTimeListener(listener: RecordTimeListener?) {
        recordTimeListener = listener
    }

    /**
     * Begin record
     *
     */
    @Throws(Exception::class)
    fun startRecording(context: Context) {
        if (recorder != null) {
            recorder!!.release()
        }
        recorder = MediaRecorder()
        try {
            currentVoice = VoiceFile()
            currentVoice!!.path = createVoiceFile(context)
            prepareRecorder(currentVoice!!)
            recording = true
            recorder!!.start()
            // The first volume sample runs at once; sampleVolume posts each later one itself.
            sampleVolume()
            startTimer()
        } catch (ex: Exception) {
            releaseRecorder()
            recording = false
            // On failure the partly created file is deleted and the session is cleared, and the
            // recorder is already null.
            currentVoice!!.deleteFile()
            currentVoice = null
            ex.printStackTrace()
            throw Exception("Start record error: " + ex.message)
        }
    }

    private fun createVoiceFile(context: Context): String? {
        // A timestamped name, plus deleting any file already at that path, means each session
        // starts from an empty file. Null is returned if the file cannot be ensured.
        val fileName = StorageManager.createTimestampName(".amr")
        val voiceDir = StorageManager.getCacheSubDir(context, "voice")
        val voice = File(voiceDir, fileName)
        if (voice.exists()) {
            voice.delete()
        }
        return if (StorageManager.ensureFile(voice)) {
            voice.absolutePath
        } else {
            null
        }
    }

    @SuppressLint("NewApi")
    private fun prepareRecorder(voice: VoiceFile) {
        recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder!!.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
        recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
        recorder!!.setAudioChannels(1)
        // Caps a recording at 120000 ms. Reaching the cap is reported through onInfo, which only
        // logs it.
        recorder!!.setMaxDuration(120 * 1000)
        recorder!!.setOutputFile(voice.path)
        recorder!!.setOnErrorListener(this)
        recorder!!.setOnInfoListener(this)
        recorder!!.prepare()
    }

    /**
     * start timer
     */
    private fun startTimer() {
        elapsedSeconds = 0
        // startTime is read after recorder.start; stopRecording subtracts it from its own clock
        // reading.
        currentVoice!!.startTime = System.currentTimeMillis()
        if (handler != null) {
            handler!!.postDelayed(timerRunnable, 1000)
        }
    }

    /**
     * timer tick
     */
    private fun tickTimer() {
        if (recorder == null) {
            handler!!.removeCallbacks(timerRunnable)
            return
        }
        // For example, the first tick, 1000 ms after the start, reports 1.
        elapsedSeconds++
        if (recordTimeListener != null) {
            recordTimeListener!!.onRecordTime(elapsedSeconds)
        }
        if (handler != null) {
            handler!!.postDelayed(timerRunnable, 1000)
        }
    }

    /**
     * release recorder
     */
    private fun releaseRecorder() {
        if (recorder != null) {
            recorder!!.reset()
            recorder!!.release()
            recorder = null
        }
    }

    /**
     * sample volume
     */
    private fun sampleVolume() {
        if (recorder == null) {
            handler!!.removeCallbacks(volumeRunnable)
            return
        }
        // For example, a maxAmplitude of 15000 gives 10, then 20*log10(10) = 20, and the listener
        // receives 20/4 = 5. The highest 16-bit reading, 32767, gives 21, then 26, then 6, so
        // reported values run from 0 to 6.
        val amplitude = recorder!!.maxAmplitude / amplitudeDivisor
        var volume = 0
        if (amplitude > 1) {
            volume = (20 * log10(amplitude.toDouble())).toInt()
        }
        if (micVolumeListener != null) {
            micVolumeListener!!.onMicVolumn(volume / 4)
        }
        handler!!.postDelayed(volumeRunnable, volumeIntervalMs.toLong())
    }


    /**
     * Voice file
     */
    class VoiceFile {
        var path: String? = null
        var startTime: Long = 0
        /**
         * Holds the recording length in milliseconds once stopRecording has run, not a clock time.
         */
        var endTime: Long = 0

        /**
         * remove voice file, if it exists
         */
        fun deleteFile() {
            // Requires path to be set; a directory at that path is left untouched.
            val voice = File(path!!)
            if (voice.exists() && voice.isFile) {
                voice.delete()
            }
        }
    }

    /**
     * Mic volumn listener
     */
    interface MicVolumeListener {
        /**
         * Volumn callback
         */
        fun onMicVolumn(volume: Int)
    }

    /**
     * Voice record time listener
     */
    interface RecordTimeListener {
        /**
         * Record time callback
         * @param seconds record time(seconds)
         */
        fun onRecordTime(seconds: Int)
    }

    companion object {
        private const val TAG = "VoiceRecorder"
    }
}
