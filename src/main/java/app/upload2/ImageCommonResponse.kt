/*
 * Upload response holding the String input, a nullable url, width and height.
 */
package app.upload2

data class ImageCommonResponse(override var input: String, val url: String?, val width:Int, val height:Int):UploadResponse<String>(input)
