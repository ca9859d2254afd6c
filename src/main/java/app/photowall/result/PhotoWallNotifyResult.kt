/*
 * Data holder pairing a result code with photo wall notifications.
 */
package app.photowall.result

import sg.bigo.fire.photowallserviceapi.PhotoWallNotifyInfo

data class PhotoWallNotifyResult(
    val resultCode: Int,
    val photoNotifies: List<PhotoWallNotifyInfo>
)
