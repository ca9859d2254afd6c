/*
 * Data holder pairing a result code and next offset with phtotInfos.
 */
package app.photowall.result

import sg.bigo.fire.photowallserviceapi.PhotoInfo

data class PhotoInfoByUidResult(
    val resultCode: Int,
    val nextOffset: Int,
    val phtotInfos: List<PhotoInfo>
)
