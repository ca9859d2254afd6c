package thirdparty

// 第三方用户信息
data class ThirdPartyUserInfo(
    val nickName: String,      // 用户昵称
    val avatarUrl: String,     // 用户头像
    val gender: Short          // 用户性别
)
