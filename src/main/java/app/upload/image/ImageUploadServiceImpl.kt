/*
 * Implements ImageUploadService. Each call builds a new ImageUploadManager over an HttpUploader
 * with ImageUploadConfig, registers processors on it and passes the paths to uploadImages under a
 * fixed tag such as "common" or "headicon". No uploader is kept in a field, so calls never share
 * an uploader instance. The listener methods return the upload's Disposable2 to the caller. The
 * suspending methods run the same setup inside suspendCoroutine and pass a nested listener that
 * resumes the coroutine with the UploadResult. uploadFiles uses a BatchFileUploader with
 * FileUploadConfig instead and registers no processors.
 */
package app.upload.image

import app.upload.UploadListener
import app.upload.UploadResult
import app.upload2.FileUploadResponse
import app.upload2.ImageCommonResponse
import app.upload3.BatchFileUploader
import imageprocess.ImageCompressProcessor
import imageprocess.ImageRotateProcessor
import imageprocess.ImageScaleDownProcessor
import disposables.Disposable2
import sg.bigo.fire.uploader.uploadManager.image.ImageUploadManager
import sg.bigo.fire.uploader.uploader.http.HttpUploader
import upload.FileUploadConfig
import upload.ImageUploadConfig
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

class ImageUploadServiceImpl : ImageUploadService {

    override fun uploadCommonImage(
        filePaths: List<String>,
        maxWidth: Int,
        maxHeight: Int,
        maxSize: Int,
        minRatio: Int,
        listener: UploadListener<ImageCommonResponse>
    ): Disposable2 {
        // The caller's limits go straight into the processors, which are registered in the order
        // scale-down, rotate, compress. For example, maxWidth 960 and maxHeight 960 become
        // reqWidth and reqHeight of the scale-down step.
        val imageUploader = ImageUploadManager(HttpUploader(ImageUploadConfig()))
        imageUploader.setProcessor(
            ImageScaleDownProcessor(
                reqWidth = maxWidth,
                reqHeight = maxHeight
            )
        )
        imageUploader.setProcessor(ImageRotateProcessor())
        imageUploader.setProcessor(
            ImageCompressProcessor(
                maxSize = maxSize,
                minRatio = minRatio
            )
        )
        // The Disposable2 from the manager is returned unchanged, so the caller holds the only
        // handle to the running upload.
        return imageUploader.uploadImages("common", filePaths, listener)
    }

    /**
     * This is the suspending form of uploadCommonImage with the same setup and the "common" tag.
     * Called with only filePaths, it scales to 960 by 960 and compresses with maxSize 300 and
     * minRatio 70.
     */
    override suspend fun uploadCommonImageCoroutine(
        filePaths: List<String>,
        maxWidth: Int,
        maxHeight: Int,
        maxSize: Int,
        minRatio: Int
    ): UploadResult<ImageCommonResponse> = suspendCoroutine { cont ->
        val imageUploader = ImageUploadManager(
            HttpUploader(ImageUploadConfig())
        )
        imageUploader.setProcessor(
            ImageScaleDownProcessor(
                reqWidth = maxWidth,
                reqHeight = maxHeight
            )
        )
        imageUploader.setProcessor(ImageRotateProcessor())
        imageUploader.setProcessor(
            ImageCompressProcessor(
                maxSize = maxSize,
                minRatio = minRatio
            )
        )
        // The Disposable2 is discarded here. suspendCoroutine is not cancellable, so the caller
        // stays suspended until the listener resumes it.
        imageUploader.uploadImages("common", filePaths, CommonUploadCallback(cont))
    }

    /**
     * Head icons get fixed limits of 1920 by 1920 for scale-down and maxSize 500, minRatio 70 for
     * compression. These values do not come from the caller.
     */
    override suspend fun uploadHeadIconWithThumbCoroutine(filePaths: List<String>): UploadResult<ImageCommonResponse> = suspendCoroutine { cont ->
        val imageUploader = ImageUploadManager(
            HttpUploader(ImageUploadConfig())
        )
        imageUploader.setProcessor(
            ImageScaleDownProcessor(
                reqWidth = 1920,
                reqHeight = 1920
            )
        )
        imageUploader.setProcessor(ImageRotateProcessor())
        imageUploader.setProcessor(
            ImageCompressProcessor(
                maxSize = 500,
                minRatio = 70
            )
        )
        imageUploader.uploadImages("headicon", filePaths, HeadIconUploadCallback(cont))
    }

    /**
     * Broadcast images allow a 4096 by 4096 scale-down and compression with maxSize 1200, minRatio
     * 70. The friends-card and photo-wall methods below use the same values with their own tags.
     */
    override suspend fun uploadBroadcastImageCoroutine(filePaths: List<String>): UploadResult<ImageCommonResponse> = suspendCoroutine { cont ->
        val imageUploader = ImageUploadManager(
            HttpUploader(ImageUploadConfig())
        )
        imageUploader.setProcessor(
            ImageScaleDownProcessor(
                reqWidth = 4096,
                reqHeight = 4096
            )
        )
        imageUploader.setProcessor(ImageRotateProcessor())
        imageUploader.setProcessor(
            ImageCompressProcessor(
                maxSize = 1200,
                minRatio = 70
            )
        )
        imageUploader.uploadImages("broadcast", filePaths, BroadcastUploadCallback(cont))
    }

    override suspend fun uploadFriendsCardImageCoroutine(filePaths: List<String>): UploadResult<ImageCommonResponse> = suspendCoroutine { cont ->
        val imageUploader = ImageUploadManager(
            HttpUploader(ImageUploadConfig())
        )
        imageUploader.setProcessor(
            ImageScaleDownProcessor(
                reqWidth = 4096,
                reqHeight = 4096
            )
        )
        imageUploader.setProcessor(ImageRotateProcessor())
        imageUploader.setProcessor(
            ImageCompressProcessor(
                maxSize = 1200,
                minRatio = 70
            )
        )
        imageUploader.uploadImages("friendsCard", filePaths, FriendsCardUploadCallback(cont))
    }

    override suspend fun uploadPhotoWallCoroutine(filePaths: List<String>): UploadResult<ImageCommonResponse> = suspendCoroutine { cont ->
        val imageUploader = ImageUploadManager(
            HttpUploader(ImageUploadConfig())
        )
        imageUploader.setProcessor(
            ImageScaleDownProcessor(
                reqWidth = 4096,
                reqHeight = 4096
            )
        )
        imageUploader.setProcessor(ImageRotateProcessor())
        imageUploader.setProcessor(
            ImageCompressProcessor(
                maxSize = 1200,
                minRatio = 70
            )
        )
        imageUploader.uploadImages("photowall", filePaths, PhotoWallUploadCallback(cont))
    }

    /**
     * The local name says imageUploader, but it is a BatchFileUploader with FileUploadConfig. No
     * scale, rotate or compress step applies to these files.
     */
    override fun uploadFiles(filePaths: List<String>, listener: UploadListener<FileUploadResponse>): Disposable2 {
        val imageUploader = BatchFileUploader(
            HttpUploader(FileUploadConfig())
        )
        // The listener goes straight to the batch uploader, and its Disposable2 is returned to the
        // caller.
        return imageUploader.upload(filePaths, listener)
    }

    /**
     * The question-box background is scaled to at most 1200 wide by 2400 high and rotated, but no
     * ImageCompressProcessor is registered. File size is therefore not limited by this method.
     */
    override suspend fun uploadQuestionBoxBackground(filePaths: List<String>): UploadResult<ImageCommonResponse> = suspendCoroutine { cont ->
        val imageUploader = ImageUploadManager(
            HttpUploader(ImageUploadConfig())
        )
        imageUploader.setProcessor(
            ImageScaleDownProcessor(
                reqWidth = 1200,
                reqHeight = 2400
            )
        )
        imageUploader.setProcessor(ImageRotateProcessor())
        imageUploader.uploadImages("questionBox", filePaths, QuestionBoxUploadCallback(cont))
    }

    /**
     * These six listener classes have identical bodies. Each adapts the callback-based
     * uploadImages to a suspend function by holding the continuation created by suspendCoroutine.
     */
    class CommonUploadCallback(private val continuation: Continuation<UploadResult<ImageCommonResponse>>) : UploadListener<ImageCommonResponse> {
        override fun onUploaded(result: UploadResult<ImageCommonResponse>) {
            // Every UploadResult, including a failed one, resumes the coroutine as a success. A
            // continuation may be resumed only once, so a second onUploaded call on the same
            // listener throws IllegalStateException.
            continuation.resumeWith(Result.success(result))
        }
    }

    class HeadIconUploadCallback(private val continuation: Continuation<UploadResult<ImageCommonResponse>>) : UploadListener<ImageCommonResponse> {
        override fun onUploaded(result: UploadResult<ImageCommonResponse>) {
            continuation.resumeWith(Result.success(result))
        }
    }

    class BroadcastUploadCallback(private val continuation: Continuation<UploadResult<ImageCommonResponse>>) : UploadListener<ImageCommonResponse> {
        override fun onUploaded(result: UploadResult<ImageCommonResponse>) {
            continuation.resumeWith(Result.success(result))
        }
    }

    class FriendsCardUploadCallback(private val continuation: Continuation<UploadResult<ImageCommonResponse>>) : UploadListener<ImageCommonResponse> {
        override fun onUploaded(result: UploadResult<ImageCommonResponse>) {
            continuation.resumeWith(Result.success(result))
        }
    }

    class PhotoWallUploadCallback(private val continuation: Continuation<UploadResult<ImageCommonResponse>>) : UploadListener<ImageCommonResponse> {
        override fun onUploaded(result: UploadResult<ImageCommonResponse>) {
            continuation.resumeWith(Result.success(result))
        }
    }

    /**
     * This listener resumes only the coroutine of uploadQuestionBoxBackground.
     */
    class QuestionBoxUploadCallback(private val continuation: Continuation<UploadResult<ImageCommonResponse>>) : UploadListener<ImageCommonResponse> {
        override fun onUploaded(result: UploadResult<ImageCommonResponse>) {
            continuation.resumeWith(Result.success(result))
        }
    }
}
