package picture

/**
 * 图片信息
 */
data class PictureInfoStruct(var url: String, var width: Int, var height: Int, var mimeType: String?) {

}
