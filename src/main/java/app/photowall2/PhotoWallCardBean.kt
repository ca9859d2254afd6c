package app.photowall2

import app.ui.item.ItemTypeProvider

/**
 * One card of the photo wall: the photo, its owner and their school, and its counts. Built by
 * PhotoWallUtil.buildPhotoBeans from the server's photo info and the owner's extra info.
 */
class PhotoWallCardBean : ItemTypeProvider {
    var photoWallId: Long = 0
    var uid: Long = 0
    var imageUrl: String? = null
    /** The owner's school name. */
    var userName: String? = null
    /** The owner's academy name. */
    var userAvatar: String? = null
    /** The owner's sex. */
    var flags: Short? = null
    var isLiked: Boolean = false
    var likeNum: Long = 0
    /** How many times the photo was scored. */
    var viewNum: Long = 0
    /** The average score, as the server formats it. */
    var description: String? = null
    /** The photo's rank. */
    var pictureId: Long = 0
    /** Width of the photo. */
    var sortOrder: Int = 0
    /** Height of the photo. */
    var wallType: Int = 0
    /** The score this user already gave the photo ("0" ignored, "6".."9"), or null. */
    var extraInfo: String? = null

    override fun getItemType(position: Int): Int = PhotoWallCardHolder.getLayoutId()

    override fun toString(): String =
        "PhotoWallCardBean(photoWallId=$photoWallId, uid=$uid, imageUrl=$imageUrl, likeNum=$likeNum, isLiked=$isLiked)"
}
