/*
 * Backs the school-info step of sign-up: it asks the SignUpService to complete or skip school
 * details, publishes each returned code through its own live data, and reports the outcome to
 * login statistics. Both requests run in viewModelScope, so results arrive on the main thread and
 * stop when the view model is cleared. A success code of 200 also records the login type held in
 * resultCode, so callers set that field before the request finishes.
 */
package sg.bigo.fire.profile

import app.livedata.SafeLiveData
import app.log.LogFacade
import app.login.flow.LoginState
import sg.bigo.fire.report.login.LoginSessionReport
import sg.bigo.fire.report.login.LoginStatReport
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import signup.SignUpService
import scopes.ScopeViewModel
import services.ServiceLocator

class SchoolMsgViewModel : ScopeViewModel() {

    /**
     * Passed as the login type to the stat report on a 200 result; it stays null unless a caller
     * assigns it.
     */
    var resultCode : Int? = null
    val completeResult = SafeLiveData<Int>()
    val skipResult = SafeLiveData<Int>()

    companion object {
        const val TAG = "SchoolMsgViewModel"
    }

    fun completeSchoolInfo(  op_type : Short,
                             uid : Long,
                             school_id : Long,
                             school_name : String,
                             extraMap : MutableMap<String, String> ) {
        viewModelScope.launch {
            // Resolves to null when no SignUpService is registered; that null is still published
            // and reported below.
            val resCode = ServiceLocator.get(SignUpService::class.java)?.completeSchoolInfo(
                op_type, uid,school_id,school_name,extraMap)
            completeResult.value = resCode
            // Only 200 counts as success for the login-type report, while every other code, null
            // included, still reaches the session report that follows.
            when(resCode) {
                200 -> {
                    LoginStatReport.reportLoginType(this@SchoolMsgViewModel.resultCode, true)
                }
            }
            LoginSessionReport.TRIGGER_SCHOOL_FINISH.ResultEvent(LoginSessionReport.getResult(resCode), resCode).report()
            LogFacade.debug(TAG,"completeSchoolInfo#resCode:$resCode," +
                    "op_type\uff1a$op_type,uid:$uid,school_id:$school_id," +
                    "school_name:$school_name,extraMap:$extraMap")
        }
    }

    fun skipCompleteUserInfo() {
        viewModelScope.launch {
            val resCode = ServiceLocator.get(SignUpService::class.java)?.skipCompleteUserInfo()
            skipResult.value = resCode
            when(resCode) {
                200 -> {
                    LoginStatReport.reportLoginType(this@SchoolMsgViewModel.resultCode, true)
                }
            }
            LoginSessionReport.TRIGGER_SCHOOL_SKIP.ResultEvent(LoginSessionReport.getResult(resCode), resCode).report()
        }
        // Runs as soon as the coroutine is launched, before the skip request returns.
        LogFacade.debug(TAG,"skipCompleteUserInfo")
    }

    fun saveSchoolMsgToFile(school_id: Long, school_name: String, academy_name : String, grade: Int) {
        LoginState.currentUid = school_id
        LoginState.currentAccount = school_name
        LoginState.currentTempCookie = academy_name
        LoginState.currentAccountType = grade

        LogFacade.debug(TAG,"saveSchoolMsgToFile#school_id:$school_id," +
                "school_name\uff1a$school_name,academy_name:$academy_name,grade:$grade")
    }
}
