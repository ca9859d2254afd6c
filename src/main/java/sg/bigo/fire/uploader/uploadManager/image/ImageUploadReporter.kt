/*
 * Reports the outcome of one image upload as an analytics event. Each enum constant carries a
 * numeric result code, and UploadStat is an inner class, so a stat built from a constant sends
 * that constant's code. send puts result, type, path, size and duration into an ordered map, logs
 * it at debug level and hands it to the statistics proxy under one fixed event id.
 */
package sg.bigo.fire.uploader.uploadManager.image

import app.log.LogFacade
import app.stats.StatisticsProxy

internal enum class ImageUploadReporter(val result:Int) {
    SUCCESS(1),
    Fail(2);

    companion object {
        private const val TAG = "ImageUploadReporter"

        private const val EVENT_ID = "050103099"
        private const val KEY_RESULT = "result"
        private const val KEY_TYPE = "type"
        private const val KEY_IMAGE_PATH = "image_path"
        private const val KEY_FILE_SIZE = "file_size"
        private const val KEY_DURATION = "duration"

        const val TYPE_COMMON = "common"
        const val TYPE_HEADICON = "headicon"
        const val TYPE_BROADCAST = "broadcast"
        const val TYPE_PHOTOWALL = "photowall"
        const val TYPE_QUESTION_BOX = "questionBox"
        const val TYPE_FRIENDS_CARD = "friendsCard"
    }

    /**
     * Must be created through a constant, for example SUCCESS.UploadStat(TYPE_COMMON, path).
     * fileSize and duration default to 0, and because they are nullable, a null is sent as the
     * text "null".
     */
    inner class UploadStat(
        val type: String,
        val imagePath: String,
        var fileSize: Long? = 0,
        var duration: Long? = 0
    ) {

        fun send() {
            val p = LinkedHashMap<String, String>().apply {
                put(KEY_RESULT, this@ImageUploadReporter.result.toString())
                put(KEY_TYPE, type.toString())
                put(KEY_IMAGE_PATH, imagePath.toString())
                put(KEY_FILE_SIZE, fileSize.toString())
                put(KEY_DURATION, duration.toString())
            }
            LogFacade.debug(TAG, "send imageupload stat : $p")
            StatisticsProxy.reportEvent(EVENT_ID, p)
        }
    }
}
