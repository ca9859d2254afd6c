/*
 * Follows a user through the radar blacklist API. On success it shows a toast and refreshes that
 * user's follow status.
 */
package sg.bigo.fire.im.message.timeline

import kotlinx.coroutines.launch
import lib.core.app.im.message.timeline.TimelineViewModel
import app.radar.RadarBlacklistApi as FollowRedPointService
import app.util7.ToastUtils
import zt.Logger
import services.ServiceLocator
import sg.bigo.fire.radarserviceapi.proto.RelationOpType

/**
 * Description: 关注请求
 */
suspend fun TimelineViewModel.followRequest(
    uid: Long
) {
        val followRes: Boolean? = ServiceLocator.get(FollowRedPointService::class.java)
            ?.follow(uid, RelationOpType.FOLLOW.value)
        Logger.debug("TimelineViewModel", "followRequest followRes = $followRes")
        // A null result, such as from a service that is not registered, counts as failure: no
        // toast and no refresh.
        if (followRes == true) {
            ToastUtils.show(sg.bigo.fire.R.string.hi)
            // The status refresh runs in its own viewModelScope coroutine, so followRequest
            // returns without waiting for it.
            viewModelScope.launch {
                getFollowStatus(uid)
            }
        }
}
