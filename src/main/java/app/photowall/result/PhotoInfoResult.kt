/*
 * Plain holder pairing a result code with one PhotoInfo.
 */
package app.photowall.result

import sg.bigo.fire.photowallserviceapi.PhotoInfo

class PhotoInfoResult(
    val resultCode: Int,
    val photoInfo: PhotoInfo
)
