package userinfo

import sg.bigo.fire.contactinfoapi.UserExtraInfo

/** Receives the users' extra info by uid once a batch lookup ends. */
interface UserInfosCallback {
    fun onResult(userInfos: Map<Long, UserExtraInfo>)
}
