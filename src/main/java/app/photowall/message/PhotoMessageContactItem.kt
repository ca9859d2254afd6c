/*
 * Holds one photo-wall notification and the optional profile of the user behind it, under the
 * R.layout.he view type.
 */
package app.photowall.message

import app.layout.ItemBase
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.photowallserviceapi.PhotoWallNotifyInfo

class PhotoMessageContactItem(
    val info: PhotoWallNotifyInfo,
    val userExtraInfo: UserExtraInfo?,
) : ItemBase() {
    override fun getItemType(position: Int) = R.layout.he

}
