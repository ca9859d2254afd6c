/*
 * List item wrapping a PhotoInfo with a timestamp; view type hi, bound by MyPhotoVideoAdapter.
 */
package listener.longclick

import app.layout.TimestampedItem
import sg.bigo.fire.R
import sg.bigo.fire.photowallserviceapi.PhotoInfo

class MyPhotoVideoItem(override val timestamp: Int,val photoInfo: PhotoInfo) :
    TimestampedItem(timestamp) {
    override fun getItemType(position: Int)  = R.layout.hi
}
