/*
 * Sends a statistics event for an image load. Each constant supplies its numeric result code, and
 * a StatEvent built from that constant adds the optional image source and duration before calling
 * StatisticsProxy.
 */
package sg.bigo.fire.ui.image

import log.logD
import app.stats.StatisticsProxy

/** 图片加载状态统计 */
enum class ImageDownloadStatReport(val result: Int) {
    SUCCESS(1), //成功
    Fail(2) //失败
    ;

    /**
     * imageSource 图片下载资源
     * duration 下载耗时
     */
    inner class StatEvent(val imageSource: Int?, val duration: Long?) {
        /**
         * The result key is always sent, while the source and duration keys are left out when they
         * are null. For example, Fail with source null and duration 350 sends result "2" and
         * durtion "350".
         */
        fun send() {
            val map = mutableMapOf<String, String>()
            map[KEY_RESULT] = result.toString()
            imageSource?.let {
                map[KEY_IMAGE_SOURCE] = it.toString()
            }
            duration?.let {
                map[KEY_DURATION] = it.toString()
            }
            logD(TAG, "send image stat : $map")
            StatisticsProxy.reportEvent(EVENT_ID, map)
        }
    }

    companion object {
        private const val TAG: String = "ImageDownloadStatReport"

        private const val EVENT_ID = "050103100"
        const val KEY_RESULT: String = "result"
        const val KEY_IMAGE_SOURCE: String = "image_source"
        const val KEY_DURATION: String = "durtion"
    }
}
