package sg.bigo.fire.photowallserviceapi

/**
 * 打分操作类型
 */
enum class PhotoWallMarkOpType(val value: Int) {
    /**
     * 不打分
     */
    SKIP_MARK(0),

    /**
     * 被忽略
     */
    GNORE_MARK(1),

    /**
     * 打分
     */
    MARK(2)
}
