package sg.bigo.fire.photowallserviceapi.result

/**
 * 校验是否可上传照片的结果
 */
enum class CheckCanUploadPhotoResult {
    /**
     * 未认证
     */
    NOT_AUTH,

    /**
     * 认证中
     */
    AUTHING,

    /**
     * 认证失败
     */
    AUTH_FAILED,

    /**
     * 是否达到了上传照片的限额
     */
    COUNT_LIMIT,

    /**
     * 可上传
     */
    OK;
}
