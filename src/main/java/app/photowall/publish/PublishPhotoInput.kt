package app.photowall.publish

/**
 * The cropped photo to publish, by its file path.
 */
data class PublishPhotoInput(val filePath: String)
