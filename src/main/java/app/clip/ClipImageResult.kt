package app.clip

/**
 * 裁切图像结果
 *
 * @param resultCode 结果码
 */
data class ClipImageResult(
    val resultCode: Int
)
