/*
 * Upload response holding the String input plus a nullable url.
 */
package app.upload2

data class FileUploadResponse(override var input: String, val url: String?):UploadResponse<String>(input)
