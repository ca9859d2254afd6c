package svga2

/**
 * SVGA信息
 */
data class SvgaInfo(val width: Double, val height: Double,val frames: Int, val fps:Int)
