/*
 * Single-method listener fired when something is published or updated at preview.
 */
package app.friendcard2

/**
 * 通知朋友圈删除或发表状态到创建朋友圈列表里
 */
interface PreviewPublishListener {

    fun onPublishedOrUpdatedAtPreview()
}
