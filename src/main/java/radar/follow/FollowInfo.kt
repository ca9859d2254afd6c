package radar.follow

import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.radarserviceapi.proto.RelationType

/**
 * 关注用户信息
 *
 * @property uid 用户UID
 * @property userInfo 用户详细信息
 * @property followed 是否已关注
 * @property time 时间戳
 * @property relationType 关系类型
 */
data class FollowInfo(
    val uid: Long,
    var userInfo: UserExtraInfo?,
    var followed: Boolean,
    var time: Long,
    var relationType: RelationType?
)
