package app.takephoto

import java.io.File

/**
 * The file the camera app writes the photo into.
 */
data class TakePhotoRequest(val file: File)
