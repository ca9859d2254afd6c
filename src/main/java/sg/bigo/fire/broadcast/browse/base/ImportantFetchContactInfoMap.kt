/*
 * Gathers each post's uid, duplicates kept, and fetches their UserExtraInfo from likeApi; a null
 * map sends an empty list and a null likeApi yields null.
 */
package sg.bigo.fire.broadcast.browse.base

import app.log.LogFacade
import app.moment2.MpPostInfo
import sg.bigo.fire.contactinfoapi.UserExtraInfo

suspend fun BaseBroadcastViewModel.importantFetchContactInfoMap(postInfoMap: Map<Long, MpPostInfo>?): Map<Long, UserExtraInfo>? {
    val uidList = mutableListOf<Long>()
    uidList.addAll(postInfoMap?.values?.map { it.uid } ?: ArrayList())
    LogFacade.verbose("BaseBroadcastViewModel", "importantFetch: uidList = $uidList")
    return likeApi?.getUserExtraInfoByUids(uidList, false)
}
