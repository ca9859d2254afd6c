/*
 * Passes one uid and opType.value to radarBlacklistApi.isBlacklisted, then shows a toast picked by
 * the result and the operation type.
 */
package sg.bigo.fire.broadcast.browse.base

import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.fire.radarserviceapi.proto.RelationOpType
import app.resources.ToastUtil

suspend fun BaseBroadcastViewModel.updateFollowState(
    opType: RelationOpType,
    uid: Long,
    nickName: String
) {
    val isFollow = opType == RelationOpType.FOLLOW
    val result = radarBlacklistApi?.isBlacklisted(
        uid,
        opType.value
    )
    // Only a true result gives a nickName-formatted toast, R.string.am for FOLLOW and R.string.bt
    // otherwise; false, null or a missing api gives R.string.b5.
    if (result == true) {
        if (isFollow) {
            ToastUtil.showIconToastWithDuration(ResourceUtils.getFormattedString(R.string.am, nickName))
        } else {
            ToastUtil.showIconToastWithDuration(ResourceUtils.getFormattedString(R.string.bt, nickName))
        }
    } else {
        ToastUtil.showIconToastWithDuration(ResourceUtils.getString(R.string.b5))
    }
}
