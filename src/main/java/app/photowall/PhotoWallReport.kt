/*
 * Builds photo wall statistics events and sends them. PhotoWallEvent is an inner class, so it is
 * created from a PhotoWallReport instance. Its report() turns the fields into a string map keyed
 * by the PhotoWallReportParams names, logs the map at debug level and passes it to StatisticsProxy
 * under one fixed event key.
 */
package app.photowall

import app.log.LogFacade
import app.stats.StatisticsProxy

class PhotoWallReport {
    companion object {
        // 上报参数
        object PhotoWallReportParams {
            const val ACTION = "action"
            const val ENTER_TAB_TYPE = "enter_tab_type"
            const val PICTURE_SCORE = "picture_score"
            const val PICTURE_ID = "picture_id"
            const val SHARE_TYPE = "share_type"
            const val POST_STATUS = "post_status"
            const val FAILED_REASON = "failed_reason"
            const val PICTURE_COUNT = "picture_count"
        }

        /**
         * Log tag used only by report().
         */
        private val PhotoWallReporter2TAG = "PhotoWallReporter2"
    }

    inner class PhotoWallEvent (
        private val action: Int,//动作
        private val enterTabType: Int? = null,//进入tab的类型
        private val pictureScore: Int? = null,//图片评分
        private val pictureId: Long? = null,//图片id
        private val shareType: String? = null,//分享类型
        private val postStatus: Int? = null,//post状态
        private val failedReason: Int? = null,//失败原因
        private val pictureCount: Int? = null//图片个数
    ) {
        fun report() {
            // A linked map keeps insertion order, so action comes first and the optional keys
            // follow in declaration order. Each null optional field is left out rather than sent
            // as an empty value. For example, action=1 with pictureId=42 gives {action=1,
            // picture_id=42}.
            val eventMap = linkedMapOf<String, String>().apply {
                put(PhotoWallReportParams.ACTION, action.toString())

                enterTabType?.run {
                    put(PhotoWallReportParams.ENTER_TAB_TYPE, this.toString())
                }

                pictureScore?.run {
                    put(PhotoWallReportParams.PICTURE_SCORE, this.toString())
                }

                pictureId?.run {
                    put(PhotoWallReportParams.PICTURE_ID, this.toString())
                }

                shareType?.run {
                    put(PhotoWallReportParams.SHARE_TYPE, this.toString())
                }

                postStatus?.run {
                    put(PhotoWallReportParams.POST_STATUS, this.toString())
                }

                failedReason?.run {
                    put(PhotoWallReportParams.FAILED_REASON, this.toString())
                }

                pictureCount?.run {
                    put(PhotoWallReportParams.PICTURE_COUNT, this.toString())
                }
            }
            LogFacade.debug(PhotoWallReporter2TAG,"PhotoWallReporter2 : $eventMap")
            val statKey = "0103001"
            StatisticsProxy.reportEvent(statKey, eventMap)
        }
    }
}
