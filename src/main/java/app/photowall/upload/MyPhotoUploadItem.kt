/*
 * Holds one photo upload's state. Equality and hash use only filePath, so two items for the same
 * file match in sets or lists even when status, sessionId or uploadTime differ. status is the only
 * mutable field.
 */
package app.photowall.upload

class MyPhotoUploadItem(var status: Int, val sessionId: Long?, val filePath: String, val syncBroadcast: Boolean, val uploadTime: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as MyPhotoUploadItem

        if (filePath != other.filePath) return false
        return true
    }

    override fun hashCode(): Int {
        return filePath.hashCode()
    }

    override fun toString(): String {
        return "MyPhotoUploadItem(status=$status, sessionId=$sessionId, filePath=$filePath, syncBroadcast=$syncBroadcast, uploadTime=$uploadTime)"
    }

}
