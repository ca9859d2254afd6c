package app.photo.preview

/**
 * Photo id and URL that MyPhotoDeleteContract puts into its launch intent.
 */
data class PreviewRequest(val photoId: Long, val photoUrl: String)
