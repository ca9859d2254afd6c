/*
 * Holds a shared photo's details; every field is mutable, only the photo dimensions are non-null,
 * and alreadyMarked defaults to null.
 */
package app.photowall.share

data class ShareInfo(
  var photoId: Long?,
  var photoUrl: String?,
  var schoolName: String?,
  var academyName: String?,
  var sex: Short?,
  var ownerUid: Long?,
  var rank: Long?,
  var markNum: Long?,
  var likeNum: Long?,
  var isLike: Boolean?,
  var score: String?,
  var photoWidth: Int,
  var photoHeight: Int,
  var alreadyMarked:String? = null
)
