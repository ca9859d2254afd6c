package sg.bigo.fire.uploader.listener

/**
 * @Class Describe 上传状态
 */
enum class UploadState{
    /**
     * Three outcomes, so callers can tell partial failure apart from total failure.
     */
    SUCCESS,//上传成功
    FAIL,//上传失败
    PARTIAL_FAIL,//部分失败
}
