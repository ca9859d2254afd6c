package app.photo.preview

/**
 * Activity result code and the returned photo id, which is 0 when absent.
 */
data class PreviewResult(val resultCode: Int, val photoId: Long)
