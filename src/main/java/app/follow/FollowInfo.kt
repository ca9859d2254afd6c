/*
 * One follow entry: uid, follow flag and time, with user details and relation type defaulting to
 * null.
 */
package app.follow

import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.radarserviceapi.proto.RelationType

data class FollowInfo (
    var uid: Long,
    var userInfo: UserExtraInfo? = null,
    var isFollowed: Boolean,
    var time: Long,
    var relationType: RelationType? = null)
