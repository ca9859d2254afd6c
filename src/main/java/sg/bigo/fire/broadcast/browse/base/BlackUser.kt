/*
 * Calls radarBlacklistApi.updateBlack for one uid on the BroadcastAndMessage type with the given
 * option, then shows a toast picked by the result and the option.
 */
package sg.bigo.fire.broadcast.browse.base

import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.BlackType
import app.resources.ToastUtil

suspend fun BaseBroadcastViewModel.blackUser(
    blackUserOptionType: BlackOptionType,
    uid: Long,
    nickName: String
) {
    val isAddBlack = blackUserOptionType == BlackOptionType.AddBlack
    val result = radarBlacklistApi?.updateBlack(
        listOf(uid),
        BlackType.BroadcastAndMessage,
        blackUserOptionType
    )
    // Only a true result gives a nickName-formatted toast, R.string.a_ for AddBlack and
    // R.string.bs for any other option; false, null or a missing api gives R.string.b5.
    if (result == true) {
        if (isAddBlack) {
            ToastUtil.showIconToastWithDuration(ResourceUtils.getFormattedString(R.string.a_, nickName))
        } else {
            ToastUtil.showIconToastWithDuration(ResourceUtils.getFormattedString(R.string.bs, nickName))
        }
    } else {
        ToastUtil.showIconToastWithDuration(ResourceUtils.getString(R.string.b5))
    }
}
