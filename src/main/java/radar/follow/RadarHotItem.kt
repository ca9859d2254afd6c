/*
 * List item for one user, with an optional profile and an optional photo list; its view type is
 * always R.layout.i4.
 */
package radar.follow

import app.proto.message.PhotoBaseInfo
import app.ui.item.ItemTypeProvider
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo

/**
 * 雷达热门类型
 */
class RadarHotItem(
    val uid: Long,
    val userInfo: UserExtraInfo?,
    var followed: Boolean,
    val photoBaseInfos: List<PhotoBaseInfo>?
) : ItemTypeProvider {
    override fun getItemType(position: Int): Int {
        return R.layout.i4
    }

    /**
     * followed is mutable, so this string shows the follow state at the moment it is called.
     */
    override fun toString(): String {
        return " RadarHotItemData{uid=${uid},isFollowed=$followed,userInfo=${userInfo},photoWall=${photoBaseInfos}}";
    }
}
