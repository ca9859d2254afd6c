/*
 * Holds one photo-wall notification and the optional profile of its user under the R.layout.hd
 * view type. Its toString gives the text written when a row is bound.
 */
package app.photowall.message

import app.layout.ItemBase
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.photowallserviceapi.PhotoWallNotifyInfo

class PhotoMessageIgnoreItem(
    val info: PhotoWallNotifyInfo,
    val userExtraInfo: UserExtraInfo?,
) : ItemBase() {
    override fun getItemType(position: Int) = R.layout.hd

    override fun toString(): String = "PhotoMessageScoreItem(info=$info, userExtraInfo=$userExtraInfo)"
}
