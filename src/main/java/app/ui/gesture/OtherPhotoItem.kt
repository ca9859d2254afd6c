/*
 * Holds one photo with its timestamp and optional user extra info, and reports R.layout.hp as its
 * list item type.
 */
package app.ui.gesture

import app.layout.TimestampedItem
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.photowallserviceapi.PhotoInfo

class OtherPhotoItem(
    override val timestamp: Int,
    val userExtraInfo: UserExtraInfo?,
    val photoInfo: PhotoInfo
) : TimestampedItem(timestamp) {

    override fun getItemType(position: Int): Int = R.layout.hp

}
