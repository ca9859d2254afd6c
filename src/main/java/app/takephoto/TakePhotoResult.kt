/*
 * Holds only the camera activity's result code.
 */
package app.takephoto

data class TakePhotoResult(val resultCode: Int)
