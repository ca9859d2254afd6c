package app.login.flow

/**
 * 登录流程状态管理
 */
object LoginState {
    /**
     * 当前的用户 uid
     */
    var currentUid: Long = 0
    
    /**
     * 当前的账号类型
     */
    var currentAccountType: Int = 0
    
    /**
     * 当前的账号
     */
    var currentAccount: String = ""
    
    /**
     * 当前的 temp cookie
     */
    var currentTempCookie: String = ""
}
