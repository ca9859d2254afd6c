/*
 * Keeps photo upload items in an in-memory hash set. sendMessage adds an item with status 1.
 * reportStatus sets the status of one item matching a path. updateDisplayName removes every item
 * with that path. getCachedItems returns a list snapshot, first dropping status-2 items when
 * asked. refresh does nothing, so the set holds only what was added since this object was created.
 */
package sg.bigo.fire.photowall.myphoto.upload.service.repository

import app.log.LogFacade
import repository.RemoteDataSource
import app.photowall.upload.MyPhotoUploadItem

class MemoryRepository : RemoteDataSource {
    val tag = "MemoryRepository"

    /**
     * Each upload item is keyed by its file path when the other methods look items up.
     */
    val uploadItems = hashSetOf<MyPhotoUploadItem>()

    override fun getCachedItems(forceClearFailedItems: Boolean): List<MyPhotoUploadItem> {
        if (forceClearFailedItems) {
            // Removal happens only when forceClearFailedItems is true; otherwise status-2 items
            // stay in the returned list.
            uploadItems.removeAll { it.status == 2 }
        }
        return uploadItems.toList()
    }

    override suspend fun refresh() {
        // Intend to be empty.
    }

    override suspend fun sendMessage(
        sessionId: Long?,
        path: String,
        syncBroadcast: Boolean,
        uploadTime: Int
    ) {
        // Every new item starts with status 1.
        uploadItems.add(
            MyPhotoUploadItem(
                1,
                sessionId,
                path,
                syncBroadcast,
                uploadTime
            )
        )
    }

    override suspend fun updateDisplayName(path: String) {
        // Despite the method name, this only deletes all items whose filePath equals path.
        uploadItems.removeAll { it.filePath == path }

        LogFacade.verbose(tag, "after remove: size = ${uploadItems.size}")
    }

    override suspend fun reportStatus(path: String, status: Int) {
        val iterator = uploadItems.iterator()
        while (iterator.hasNext()) {
            val value = iterator.next()
            if (value.filePath == path) {
                value.status = status
                // Stops at the first match, so only one item per path gets the new status.
                break
            }
        }
    }
}
