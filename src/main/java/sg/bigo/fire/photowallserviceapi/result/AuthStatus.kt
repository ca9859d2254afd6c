package sg.bigo.fire.photowallserviceapi.result

/**
 * 认证状态
 */
enum class AuthStatus {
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
     * 认证成功
     */
    AUTH_SUCCESS
}
