/*
 * Carries one broadcast list load result: refresh, end and network-error flags, item lists, and
 * optional banner, school and social-card entries.
 */
package app.broadcast

import app.ui.item.ItemTypeProvider
import ui.list.BannerItem
import ui.list.BroadcastItem
import ui.list.UserInfoItem

data class BroadcastListRes(
    val isRefresh: Boolean,
    val isEnd: Boolean,
    val banner: BannerItem?,
    val data: List<BroadcastItem>?,
    val isNetError: Boolean,
    val localMoment: List<BroadcastItem>?,
    val school: UserInfoItem?,
    val socialCard: ItemTypeProvider?,
)
