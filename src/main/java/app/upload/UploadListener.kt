/*
 * Callback that receives an UploadResult once an upload has a result.
 */
package app.upload

import app.upload2.UploadResponse

interface UploadListener<T : UploadResponse<*>> {
    /**
     * 上传得到结果的时候的回调
     */
    fun onUploaded(result: UploadResult<T>)
}
