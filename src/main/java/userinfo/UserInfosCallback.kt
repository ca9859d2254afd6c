package userinfo

import sg.bigo.fire.contactinfoapi.UserExtraInfo

/**
 * Receives the users' extra info asked for by UserInfoService.getUserExtraInfoByUids, keyed by uid.
 */
interface UserInfosCallback {
    fun onResult(userInfos: Map<Long, UserExtraInfo>)
}
