/*
 * Toggles whether a user is blocked for broadcast and message, based on the cached blackState. On
 * success it flips blackState and shows a toast. If getBlackListCheck has run first, blackState
 * holds a value; otherwise a block is attempted.
 */
package sg.bigo.fire.im.message.timeline

import lib.core.app.im.message.timeline.TimelineViewModel
import app.radar.RadarBlacklistApi as FollowRedPointService
import app.util7.ToastUtils
import services.ServiceLocator
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.BlackType

suspend fun TimelineViewModel.updateBlackUsers(uid: Long) {
    // 默认拉黑
    var currentOption = BlackOptionType.AddBlack
    // When blackState is null, this block is skipped and AddBlack stays. For example, true leads
    // to RemoveBlack and false leads to AddBlack.
    blackState.value?.run {
        if (this) {
            currentOption = BlackOptionType.RemoveBlack
        } else {
            currentOption = BlackOptionType.AddBlack
        }
    }
    val updateBlackResult = ServiceLocator.get(FollowRedPointService::class.java)
        ?.updateBlack(
            uids = listOf(uid),
            type = BlackType.BroadcastAndMessage,
            option = currentOption
        )
    // On a false or null result, including a missing service, blackState stays unchanged and no
    // toast appears, so a retry sends the same option.
    when (currentOption) {
        BlackOptionType.AddBlack -> {
            if (updateBlackResult == true) {
                blackState.value = true
                ToastUtils.show(sg.bigo.fire.R.string.ge)
            }
        }
        BlackOptionType.RemoveBlack -> {
            if (updateBlackResult == true) {
                blackState.value = false
                ToastUtils.show(sg.bigo.fire.R.string.i_)
            }
        }
    }
}
