package app.clip

/**
 * 裁切图像请求
 *
 * @param inputPath 输入图像路径
 * @param outputPath 输出图像路径
 * @param useHighQuality 使用高质量
 * @param clipParams 裁切参数，水平padding，和宽高比
 */
data class ClipImageRequest(
    val inputPath: String,
    val outputPath: String,
    val useHighQuality: Boolean,
    val clipParams: Pair<Int, Double>
)
