/*
 * List item for a failed upload: timestamp plus local file path.
 */
package listener.longclick

import app.layout.TimestampedItem
import sg.bigo.fire.R

class MyPhotoTextItem(override val timestamp: Int, val filePath: String) :

    TimestampedItem(timestamp) {
    override fun getItemType(position: Int)=R.layout.hj
}
