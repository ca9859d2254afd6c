/*
 * List item for an uploading photo: timestamp plus local file path.
 */
package listener.longclick

import app.layout.TimestampedItem
import sg.bigo.fire.R

class MyPhotoAddItem(override val timestamp: Int, val filePath: String) :
    TimestampedItem(timestamp) {
    override fun getItemType(position: Int)  = R.layout.hk
}
