/*
 * Declares suspend operations to refresh, update a display name, send a message and report a
 * session status, plus a non-suspending read of cached upload items that takes an isAdmin flag.
 */
package repository

import app.photowall.upload.MyPhotoUploadItem

/**
 * 远程数据源接口
 */
interface RemoteDataSource {
    /**
     * 刷新数据
     */
    suspend fun refresh()

    fun getCachedItems(isAdmin: Boolean): List<MyPhotoUploadItem>

    /**
     * 更新某个昵称
     */
    suspend fun updateDisplayName(newDisplayName: String)

    suspend fun sendMessage(targetId: Long?, content: String, isSingle: Boolean, duration: Int)

    suspend fun reportStatus(sessionId: String, status: Int)
}
