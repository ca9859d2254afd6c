/*
 * Declares the upload entry points. Two of them, the common-image and plain-file uploads, report
 * through an UploadListener and return a Disposable2. The others suspend and return an
 * UploadResult of ImageCommonResponse, and each is fixed to one image use.
 */
package app.upload.image

import app.upload.UploadListener
import app.upload.UploadResult
import app.upload2.FileUploadResponse
import app.upload2.ImageCommonResponse
import disposables.Disposable2

interface ImageUploadService {
    fun uploadCommonImage(
        filePaths: List<String>,
        maxWidth: Int,
        maxHeight: Int,
        maxSize: Int,
        minRatio: Int,
        listener: UploadListener<ImageCommonResponse>
    ): Disposable2

    /**
     * Implementations inherit these defaults and cannot redeclare them. A call with only filePaths
     * therefore uses 960, 960, 300 and 70.
     */
    suspend fun uploadCommonImageCoroutine(
        filePaths: List<String>,
        maxWidth: Int = 960,
        maxHeight: Int = 960,
        maxSize: Int = 300,
        minRatio: Int = 70
    ): UploadResult<ImageCommonResponse>

    suspend fun uploadHeadIconWithThumbCoroutine(filePaths: List<String>): UploadResult<ImageCommonResponse>

    suspend fun uploadBroadcastImageCoroutine(filePaths: List<String>): UploadResult<ImageCommonResponse>

    suspend fun uploadFriendsCardImageCoroutine(filePaths: List<String>): UploadResult<ImageCommonResponse>

    suspend fun uploadPhotoWallCoroutine(filePaths: List<String>): UploadResult<ImageCommonResponse>

    /**
     * Unlike the image methods, the listener here is typed to FileUploadResponse rather than
     * ImageCommonResponse.
     */
    fun uploadFiles(filePaths: List<String>, listener: UploadListener<FileUploadResponse>): Disposable2

    suspend fun uploadQuestionBoxBackground(filePaths: List<String>): UploadResult<ImageCommonResponse>

}
