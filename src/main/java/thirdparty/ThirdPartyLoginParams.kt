/*
 * Holds third-party login request data, with a replaceable gtDialogRes map that starts empty.
 */
package thirdparty

import sg.bigo.fire.constant.AccountType

/**
 * 三方请求数据
 */
data class ThirdPartyLoginParams(
    val accountType: AccountType,
    val reportRegisterType: Int,

    val code: String,
    val token: String,
    val id: String,

    var gtDialogRes: Map<String, String> = mutableMapOf()
) {

    companion object {
        fun create(
            accountType: AccountType,
            reportRegisterType: Int,
            code: String?,
            token: String?,
            id: String?
        ): ThirdPartyLoginParams {
            // Null code, token or id becomes an empty string, since the constructor fields are
            // non-null.
            return ThirdPartyLoginParams(accountType, reportRegisterType, code ?: "", token ?: "", id ?: "")
        }
    }
}
