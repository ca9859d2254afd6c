/*
 * Data holder pairing a result code with recommended photo walls.
 */
package app.photowall.result

import sg.bigo.fire.photowallserviceapi.RecommendPhotoWall

data class PhotoRecommendResult(
    val resultCode: Int,
    val results: List<RecommendPhotoWall>
)
