/*
 * Outcome of the photo publish screen; both nullable fields are null when no result intent came
 * back.
 */
package app.photowall.publish

data class PublishPhotoResult(val resultCode: Int, val filePath: String?, val syncBroadcast: Boolean?)
